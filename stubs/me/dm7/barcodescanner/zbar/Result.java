// Stand-in for barcodescanner's zbar Result (me.dm7), whose AAR needs zbar's native libraries: the text of a decoded code.
package me.dm7.barcodescanner.zbar;

public class Result {
    private final String contents;

    public Result(String contents) {
        this.contents = contents;
    }

    public String getContents() {
        return contents;
    }
}

/*
 * Runs each API request on the IO scheduler, delivers the reply on the Android main thread and
 * hands it to a GateResult callback. Each call method subscribes, logs the reply's code and
 * detail, and registers its subscription with a shared CompositeDisposable through manageSub.
 * unsubscribe disposes that composite. The next compoSub read then builds a new one, so the same
 * Gate can keep issuing calls. Callers receive an Any and must check which Model reply type
 * arrived.
 */
package service

import android.os.Build
import com.github.ajalt.timberkt.Timber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import model.Model

class Gate (service: API) {
    /**
     * Public and mutable. Swapping it affects only calls started afterwards, while running
     * subscriptions keep the Observable they were built from.
     */
    var service :API
    /**
     * Read only through compoSub outside init, so a disposed instance is replaced before use.
     */
    private var _compoSub: CompositeDisposable
    // a disposed composite no longer accepts subscriptions, so a fresh one is created
    private val compoSub: CompositeDisposable
        get() {
            if (_compoSub.isDisposed) {
                _compoSub = CompositeDisposable()
            }
            return _compoSub
        }

    init{ this.service = service
        _compoSub = CompositeDisposable() }

    /**
     * Going through the getter means the composite is live, so add normally returns true and keeps
     * s for later disposal.
     */
    fun manageSub(s: Disposable): Boolean{
        return compoSub.add(s)
    }

    /**
     * Pending calls are cancelled and their GateClose never fires. A call that fails otherwise
     * reaches GateClose as a reply with code "error" and the failure's message as its detail;
     * getUser's failure is only logged, since its reply needs a user.
     */
    fun unsubscribe(){
        compoSub.dispose()
    }
    fun checkLogin(result: GateResult, email: String, password:String){

        // The model is always "android" and the OS is the running platform's release string.
        val s:Disposable = service.CheckLogin("android", Build.VERSION.RELEASE,email,password).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {c:Model.RepoLogin ->
                    Timber.d { "${c.code} ${c.detail}" }
                    // observeOn puts this callback on the main thread, so the handler may touch
                    // views.
                    result.GateClose(c)
                },Consumer{ it -> Timber.d { it.message!! }
                    // The two nulls fill the reply's remaining fields, so handlers must accept a
                    // RepoLogin without them.
                    result.GateClose(Model.RepoLogin("error", it.message, null, null)) })

        manageSub(s)
    }


    fun tracking(result: GateResult, email: String, lat:String, lng: String){

        val s:Disposable = service.Tracking(email,lat,lng).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {c:Model.RepoJSON ->
                    Timber.d { "${c.code} ${c.detail}" }
                    result.GateClose(c)
                },Consumer{ it -> Timber.d { it.message!! }
                    result.GateClose(Model.RepoJSON("error", it.message)) })
        manageSub(s)
    }

    fun getUser(result: GateResult, email: String, password:String){

        val s:Disposable = service.GetUser(email,password).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {c:Model.RepoUser ->
                    Timber.d { "${c.code} ${c.detail}" }
                    result.GateClose(c)
                },Consumer{ it -> Timber.d { it.message!! } })
        manageSub(s)
    }


    fun register(result: GateResult, email: String, password:String, confirm_password:String, firstname:String, lastname:String, mobile:String){

        // Arguments follow the API method's order, because the form field names come from API's
        // annotations and not from these parameter names.
        val s:Disposable = service.register(email, password, confirm_password, firstname, lastname, mobile).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {c:Model.RepoRegister ->
                    Timber.d { "${c.code} ${c.detail}" }
                    result.GateClose(c)
                },Consumer{ it -> Timber.d { it.message!! }
                    // The single null fills the error reply's last field.
                    result.GateClose(Model.RepoRegister("error", it.message, null)) })
        manageSub(s)
    }


    fun verifyRegisterOtp(result: GateResult, customer_id: String, otp:String){

        val s:Disposable = service.verifyRegisterOtp(customer_id, otp).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {c:Model.RepoVerifyRegisterOtp ->
                    Timber.d { "${c.code} ${c.detail}" }
                    result.GateClose(c)
                },Consumer{ it -> Timber.d { it.message!! }
                    result.GateClose(Model.RepoVerifyRegisterOtp("error", it.message, null)) })
        manageSub(s)
    }

    /**
     * One callback type serves all five calls. An implementer handling several calls tells replies
     * apart by type, for example with is Model.RepoLogin.
     */
    interface GateResult {
        fun  GateClose(any: Any)
    }


}

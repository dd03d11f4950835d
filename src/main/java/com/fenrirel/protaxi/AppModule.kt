/*
 * Supplies the Dagger graph's shared objects: the Application, its default preferences, a
 * Retrofit-backed API and a Gate built around an API. Each provider is singleton-scoped, so
 * injected consumers share one instance per component.
 */
package com.fenrirel.protaxi

import android.app.Application
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.preference.PreferenceManager
import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import service.API
import service.Gate

@Module
class AppModule(val app: Application) {

    @Provides
    @Singleton
    fun provideApp(): Application { return this.app }

    @Provides
    @Singleton
    fun providePreference(): SharedPreferences {
          return PreferenceManager.getDefaultSharedPreferences(app)
    }

    @Provides
    @Singleton
    fun create(): API {
        // Default Gson settings, so JSON fields map to model fields by name.
        val gson = GsonBuilder()

        val httpClient = OkHttpClient.Builder()
        val httpLoggingInterceptor = HttpLoggingInterceptor()
        // A debuggable build logs headers and full request and response bodies for every call; a
        // release build logs none of them, since they carry passwords.
        httpLoggingInterceptor.setLevel(if (app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
            HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)
        val client = httpClient.addInterceptor(httpLoggingInterceptor).build()

        val restAdapter = Retrofit.Builder()
                .baseUrl(System.getProperty("protaxi.api", "https://api.ridehail.example/"))
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson.create()))
                .build()
        return restAdapter.create(API::class.java)
    }

    @Provides
    @Singleton
    fun openGate(): Gate {
        // Calls create() as a plain method, outside Dagger, so Gate gets its own API and OkHttp
        // client rather than the singleton API injected elsewhere.
        return Gate(create())
    }
}

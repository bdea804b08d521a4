package no.garnetor.gbfshop.api

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    /** The backend's address: the system property gbfshop.baseUrl, else the replacement in stubs/ on this machine. */
    val baseUrl: String = System.getProperty("gbfshop.baseUrl") ?: "http://localhost:8080/"

    val api: GbfShopApi by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(GbfShopApi::class.java)
    }
}

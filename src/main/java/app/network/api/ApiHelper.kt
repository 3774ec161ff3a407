package app.network.api

/**
 * The server calls as RetrofitApiHelper offers them. Retrofit builds this interface too
 * (RetrofitApiHelper.getPublicClient/getProtectedClient): its requests are the annotated
 * methods of ApiService.
 */
interface ApiHelper : ApiService

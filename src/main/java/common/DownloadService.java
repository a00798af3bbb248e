/*
 * Retrofit interface that fetches any absolute URL as a raw body; @Streaming leaves the body
 * unbuffered, so large files can be read as a stream.
 */
package common;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadService {

    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url);
}

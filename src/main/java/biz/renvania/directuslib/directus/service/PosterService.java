/*
 * Creates, reads, updates and deletes poster records in Directus, and links a poster to an app or
 * a tag by posting a separate link record. createPoster is the guarded path: it logs the request,
 * checks required fields locally, sends the payload, and turns HTTP errors or missing data into an
 * IOException carrying the server's error text. The two link methods post a two-key map and throw
 * on any non-2xx status after logging the error body. All calls run synchronously on the calling
 * thread through the DirectusApi taken from the client at construction.
 */
package biz.renvania.directuslib.directus.service;

import android.util.Log;

import androidx.annotation.NonNull;

import biz.renvania.directuslib.directus.DirectusClient;
import biz.renvania.directuslib.directus.api.DirectusApi;
import biz.renvania.directuslib.directus.model.Poster;
import biz.renvania.directuslib.directus.model.PosterCreateRequest;
import biz.renvania.directuslib.directus.response.DirectusResponse;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * Poster 服务类，处理相关的 CRUD 操作
 */
public class PosterService {

    private final DirectusApi api;

    public PosterService(@NonNull DirectusClient client) {
        this.api = client.getApi();
    }


    /**
     * Builds the debug-log text from the request's getters. Null fields print as null, and
     * list-valued fields use their own toString.
     */
    private String posterToString(PosterCreateRequest request) {
        return "PosterCreateRequest{" +
                "internalName='" + request.getInternalName() + '\'' +
                ", displayName='" + request.getDisplayName() + '\'' +
                ", app=" + request.getApp() +
                ", category='" + request.getCategory() + '\'' +
                ", tags=" + request.getTags() +
                ", ratio='" + request.getRatio() + '\'' +
                ", pages=" + request.getPages() +
                ", coverPath='" + request.getCoverPath() + '\'' +
                ", zipPath='" + request.getZipPath() + '\'' +
                ", width=" + request.getWidth() +
                ", height=" + request.getHeight() +
                ", previewFolder='" + request.getPreviewFolder() + '\'' +
                '}';
    }

    /**
     * 创建模板
     * @param posterCreateRequest 模板对象
     */
    public Poster createPoster(@NonNull PosterCreateRequest posterCreateRequest) throws IOException {
        // 验证输入
        if (posterCreateRequest == null) {
            // The guard is needed because @NonNull is not enforced at runtime. A null request
            // fails here with an IOException before the logging below would dereference it.
            throw new IOException("Poster request cannot be null");
        }

        // Logging happens before the field checks, so requests that later fail validation are
        // still logged.
        Log.d("PosterService", "Creating poster with request: " + posterToString(posterCreateRequest));

        // Serialization here is only for the log. Any Gson failure is swallowed so it cannot stop
        // the creation.
        try {
            Gson gson = new Gson();
            String json = gson.toJson(posterCreateRequest);
            Log.d("PosterService", "Raw JSON payload: " + json);
        } catch (Exception ex) {
            // ignore
        }

        // 验证必填字段
        if (posterCreateRequest.getInternalName() == null || posterCreateRequest.getInternalName().isEmpty()) {
            // Required fields are checked in this order, and the first failure is thrown:
            // internalName, category, coverPath, zipPath, width, height, ratio. Strings are
            // checked only for null or empty, so a value made of spaces passes.
            throw new IOException("Poster internalName cannot be null or empty");
        }

        if (posterCreateRequest.getCategory() == null || posterCreateRequest.getCategory().isEmpty()) {
            throw new IOException("Poster category cannot be null or empty");
        }

        if (posterCreateRequest.getCoverPath() == null || posterCreateRequest.getCoverPath().isEmpty()) {
            throw new IOException("Poster coverPath cannot be null or empty");
        }

        if (posterCreateRequest.getZipPath() == null || posterCreateRequest.getZipPath().isEmpty()) {
            throw new IOException("Poster zipPath cannot be null or empty");
        }

        // Width and height must be positive: 0 or -1 throws, while 1 passes.
        if (posterCreateRequest.getWidth() == null || posterCreateRequest.getWidth() <= 0) {
            throw new IOException("Poster width must be > 0");
        }

        if (posterCreateRequest.getHeight() == null || posterCreateRequest.getHeight() <= 0) {
            throw new IOException("Poster height must be > 0");
        }

        if (posterCreateRequest.getRatio() == null || posterCreateRequest.getRatio().isEmpty()) {
            throw new IOException("Poster ratio cannot be null or empty");
        }

        // The request is sent only after every check passes, so input that fails the checks never
        // reaches the server.
        Response<DirectusResponse<Poster>> response = api.createPosterPayload(posterCreateRequest).execute();

        // A 2xx response with no body also lands in this branch and reports that 2xx code.
        if (!response.isSuccessful() || response.body() == null) {
            String errorBody = null;
            // A failure to read the error body is ignored, so the status code and message are
            // still reported.
            try {
                if (response.errorBody() != null) {
                    errorBody = response.errorBody().string();
                }
            } catch (IOException e) {
                // Ignore
            }

            // Example: "Failed to create poster: HTTP 400 - Bad Request", with " | " and the error
            // body appended only when the body was read.
            String errorMsg = "Failed to create poster: HTTP " + response.code() + " - " + response.message();
            if (errorBody != null) {
                errorMsg += " | " + errorBody;
            }

            Log.e("PosterService", "Failed to create poster - HTTP " + response.code() + ": " + response.message());
            if (errorBody != null) {
                Log.e("PosterService", "Error body: " + errorBody);
            }

            throw new IOException(errorMsg);
        }

        Poster resultData = response.body().getData();
        // A body with null data is also rejected, so a successful call always returns a non-null
        // Poster.
        if (resultData == null) {
            throw new IOException("Response body data is null");
        }

        Log.d("PosterService", "Poster created successfully with ID: " + resultData.getId());
        return resultData;
    }




    /**
     * 删除模板
     * @param id 模板ID
     */
    public void deletePoster(@NonNull String id) throws IOException {
        // Only the status decides success. Any non-2xx throws with the status message.
        Response<Void> response = api.deletePoster(id).execute();
        if (!response.isSuccessful()) {
            throw new IOException("Failed to delete poster: " + response.message());
        }
    }

    /**
     * 获取单个模板信息
     * @param id 模板ID
     * @return 模板数据
     */
    @NonNull
    public Poster getPoster(@NonNull String id) throws IOException {
        Response<DirectusResponse<Poster>> response = api.getPoster(id).execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("Failed to fetch poster: " + response.message());
        }
        return response.body().getData();
    }

    /**
     * 获取所有模板列表
     * @return 模板列表
     */
    @NonNull
    public List<Poster> getPosters() throws IOException {
        Map<String, String> params = new HashMap<>();
        // Directus treats limit -1 as no limit, so all posters come back in one response, in
        // server order since no sort is sent.
        params.put("limit", "-1");

        Response<DirectusResponse<List<Poster>>> response = api.getPosters(params).execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("Failed to fetch posters: " + response.message());
        }
        return response.body().getData();
    }

    /**
     * 关联 Poster 与 App
     *
     * @param posterId 模板ID
     * @param appId    App ID
     */
    public void linkPosterToApp(@NonNull String posterId,
                                @NonNull String appId) throws IOException {

        // These keys become the JSON field names of the new link record, so they must match the
        // server's field names exactly.
        Map<String, Object> body = new HashMap<>();
        body.put("Posters_id", posterId);
        body.put("Apps_id", appId);

        retrofit2.Response<com.google.gson.JsonObject> response =
                api.createPosterApp(body).execute();

        // Only the status code decides success. The JsonObject body returned on success is not
        // inspected.
        if (!response.isSuccessful()) {
            // Defaults to an empty string, so the log and exception text show nothing rather than
            // null when no error body can be read.
            String errBody = "";
            try {
                if (response.errorBody() != null) errBody = response.errorBody().string();
            } catch (IOException ignored) {
            }

            android.util.Log.e("PosterService", "linkPosterToApp failed HTTP " + response.code() + ": " + errBody);
            throw new IOException("linkPosterToApp failed HTTP " + response.code() + " | " + errBody);
        }

        android.util.Log.d("PosterService", "App 关联成功 posterId=" + posterId + " appId=" + appId);
    }


    /**
     * 关联 Poster 与 Tag
     *
     * @param posterId 模板ID
     * @param tagId    Tag ID
     */
    public void linkPosterToTag(@NonNull String posterId,
                                @NonNull String tagId) throws IOException {

        // Same flow as linkPosterToApp, with Tags_id as the second key.
        Map<String, Object> body = new HashMap<>();
        body.put("Posters_id", posterId);
        body.put("Tags_id", tagId);

        retrofit2.Response<JsonObject> response =
                api.createPosterTag(body).execute();

        if (!response.isSuccessful()) {
            String errBody = "";
            try {
                if (response.errorBody() != null) errBody = response.errorBody().string();
            } catch (IOException ignored) {
            }

            android.util.Log.e("PosterService",
                    "linkPosterToTag failed HTTP " + response.code() + ": " + errBody);
            throw new IOException("linkPosterToTag failed HTTP " + response.code() + " | " + errBody);
        }

        android.util.Log.d("PosterService", "Tag 关联成功 posterId=" + posterId + " tagId=" + tagId);
    }



    /**
     * 更新模板
     * @param id 模板ID
     * @param poster 模板对象
     * @return 更新后的模板数据
     */
    @NonNull
    public Poster updatePoster(@NonNull String id,@NonNull Poster poster) throws IOException {
        // Checks HTTP status and body presence only. The updated data is returned as decoded.
        Response<DirectusResponse<Poster>> response = api.updatePoster(id, poster).execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("Failed to update poster: " + response.message());
        }
        return response.body().getData();
    }
}

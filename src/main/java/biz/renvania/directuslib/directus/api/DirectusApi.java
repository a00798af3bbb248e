/*
 * Declares the Retrofit endpoints of the Directus items API, each a path relative to the client's
 * base URL. Every method only builds a Call, and nothing is sent until the caller runs execute or
 * enqueue on it. Gson unwraps typed replies from the DirectusResponse envelope, and rows without a
 * model class come back as maps. No status or version filtering happens here; that rule lives in
 * the models' visibility checks.
 */
package biz.renvania.directuslib.directus.api;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import biz.renvania.directuslib.directus.model.GridHomeSection;
import biz.renvania.directuslib.directus.model.HomePageConfig;
import biz.renvania.directuslib.directus.model.Material;
import biz.renvania.directuslib.directus.model.MaterialType;
import biz.renvania.directuslib.directus.model.MaterialVersion;
import biz.renvania.directuslib.directus.model.MyMovieBg;
import biz.renvania.directuslib.directus.model.MyMovieSticker;
import biz.renvania.directuslib.directus.model.Poster;
import biz.renvania.directuslib.directus.model.PosterCreateRequest;
import biz.renvania.directuslib.directus.model.QuickGridBg;
import biz.renvania.directuslib.directus.model.QuickGridSticker;
import biz.renvania.directuslib.directus.model.ResourceType;
import biz.renvania.directuslib.directus.model.Tag;
import biz.renvania.directuslib.directus.model.VlogUSticker;
import biz.renvania.directuslib.directus.model.VloguBG;
import biz.renvania.directuslib.directus.response.DirectusResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * The Directus items API of the material catalogue, one collection per model.
 */
public interface DirectusApi {

    // Material_Versions
    @GET("items/Material_Versions/{id}")
    Call<DirectusResponse<MaterialVersion>> getMaterialVersion(@Path("id") String id);

    /**
     * Each params entry becomes one query parameter, so the map {"limit"="10"} yields "?limit=10".
     * Retrofit rejects a null map, key or value with an exception when the call is built.
     */
    @GET("items/Material_Versions")
    Call<DirectusResponse<List<MaterialVersion>>> getMaterialVersions(@QueryMap Map<String, String> params);

    // Materials
    @GET("items/Materials")
    Call<DirectusResponse<List<Material>>> getMaterials(@QueryMap Map<String, String> params);

    /**
     * The id is encoded into a single path segment, so a "/" inside it does not add extra
     * segments.
     */
    @GET("items/Materials/{id}")
    Call<DirectusResponse<Material>> getMaterial(@Path("id") String id);

    /**
     * Gson writes the Material's non-null fields as the new row. The default Gson instance leaves
     * null fields out, so unset fields take the server's defaults.
     */
    @POST("items/Materials")
    Call<DirectusResponse<Material>> createMaterial(@Body Material material);

    /**
     * Only non-null fields are sent, so this changes just those columns and cannot clear a column
     * to null through this model.
     */
    @PATCH("items/Materials/{id}")
    Call<DirectusResponse<Material>> updateMaterial(@Path("id") String id, @Body Material material);

    /**
     * Call<Void> discards any reply body, so the outcome is read from the HTTP status of the
     * Response alone.
     */
    @DELETE("items/Materials/{id}")
    Call<Void> deleteMaterial(@Path("id") String id);

    // MaterialTypes
    @GET("items/MaterialTypes")
    Call<DirectusResponse<List<MaterialType>>> getMaterialTypes(@QueryMap Map<String, String> params);

    @GET("items/MaterialTypes/{id}")
    Call<DirectusResponse<MaterialType>> getMaterialType(@Path("id") String id);

    @POST("items/MaterialTypes")
    Call<DirectusResponse<MaterialType>> createMaterialType(@Body MaterialType materialType);

    @PATCH("items/MaterialTypes/{id}")
    Call<DirectusResponse<MaterialType>> updateMaterialType(@Path("id") String id, @Body MaterialType materialType);

    @DELETE("items/MaterialTypes/{id}")
    Call<Void> deleteMaterialType(@Path("id") String id);

    // ResourceTypes
    @GET("items/ResourceTypes")
    Call<DirectusResponse<List<ResourceType>>> getResourceTypes(@QueryMap Map<String, String> params);

    @GET("items/ResourceTypes/{id}")
    Call<DirectusResponse<ResourceType>> getResourceType(@Path("id") String id);

    @POST("items/ResourceTypes")
    Call<DirectusResponse<ResourceType>> createResourceType(@Body ResourceType resourceType);

    @PATCH("items/ResourceTypes/{id}")
    Call<DirectusResponse<ResourceType>> updateResourceType(@Path("id") String id, @Body ResourceType resourceType);

    @DELETE("items/ResourceTypes/{id}")
    Call<Void> deleteResourceType(@Path("id") String id);

    // VlogU backgrounds and stickers
    @GET("items/VloguBG")
    Call<DirectusResponse<List<VloguBG>>> getVloguBgs(@QueryMap Map<String, String> params);

    @GET("items/VloguSticker")
    Call<DirectusResponse<List<VlogUSticker>>> getVlogUStickers(@QueryMap Map<String, String> params);

    // MyMovie backgrounds and stickers
    @GET("items/MyMovieBG")
    Call<DirectusResponse<List<MyMovieBg>>> getMyMovieBgs(@QueryMap Map<String, String> params);

    @POST("items/MyMovieBG")
    Call<DirectusResponse<MyMovieBg>> createMyMovieBg(@Body MyMovieBg bg);

    @GET("items/MyMovieStickers")
    Call<DirectusResponse<List<MyMovieSticker>>> getMyMovieStickers(@QueryMap Map<String, String> params);

    @GET("items/MyMovieStickers/{id}")
    Call<DirectusResponse<MyMovieSticker>> getMyMovieSticker(@Path("id") String id);

    @POST("items/MyMovieStickers")
    Call<DirectusResponse<MyMovieSticker>> createMyMovieSticker(@Body MyMovieSticker sticker);

    @PATCH("items/MyMovieStickers/{id}")
    Call<DirectusResponse<MyMovieSticker>> updateMyMovieSticker(@Path("id") String id, @Body MyMovieSticker sticker);

    @DELETE("items/MyMovieStickers/{id}")
    Call<Void> deleteMyMovieSticker(@Path("id") String id);

    // QuickGrid backgrounds and stickers
    @GET("items/QuickGridBG")
    Call<DirectusResponse<List<QuickGridBg>>> getQuickGridBgs(@QueryMap Map<String, String> params);

    @GET("items/QuickGridBG/{id}")
    Call<DirectusResponse<QuickGridBg>> getQuickGridBg(@Path("id") String id);

    @POST("items/QuickGridBG")
    Call<DirectusResponse<QuickGridBg>> createQuickGridBg(@Body QuickGridBg bg);

    @PATCH("items/QuickGridBG/{id}")
    Call<DirectusResponse<QuickGridBg>> updateQuickGridBg(@Path("id") String id, @Body QuickGridBg bg);

    @DELETE("items/QuickGridBG/{id}")
    Call<Void> deleteQuickGridBg(@Path("id") String id);

    @GET("items/QuickGridSticker")
    Call<DirectusResponse<List<QuickGridSticker>>> getQuickGridStickers(@QueryMap Map<String, String> params);

    @GET("items/QuickGridSticker/{id}")
    Call<DirectusResponse<QuickGridSticker>> getQuickGridSticker(@Path("id") String id);

    @POST("items/QuickGridSticker")
    Call<DirectusResponse<QuickGridSticker>> createQuickGridSticker(@Body QuickGridSticker sticker);

    @PATCH("items/QuickGridSticker/{id}")
    Call<DirectusResponse<QuickGridSticker>> updateQuickGridSticker(@Path("id") String id, @Body QuickGridSticker sticker);

    @DELETE("items/QuickGridSticker/{id}")
    Call<Void> deleteQuickGridSticker(@Path("id") String id);

    // Statuses
    @GET("items/Statuses")
    Call<DirectusResponse<List<Map<String, Object>>>> getStatuses(@QueryMap Map<String, String> params);

    // Posters, tags and their links
    @GET("items/Posters")
    Call<DirectusResponse<List<Poster>>> getPosters(@QueryMap Map<String, String> params);

    @GET("items/Posters/{id}")
    Call<DirectusResponse<Poster>> getPoster(@Path("id") String id);

    @POST("items/Posters")
    Call<DirectusResponse<Poster>> createPoster(@Body Poster poster);

    /**
     * This posts to the same endpoint as createPoster, but the body has the PosterCreateRequest
     * shape, which carries fields Poster lacks, such as display name, tags, size and paths.
     */
    @POST("items/Posters")
    Call<DirectusResponse<Poster>> createPosterPayload(@Body PosterCreateRequest request);

    @PATCH("items/Posters/{id}")
    Call<DirectusResponse<Poster>> updatePoster(@Path("id") String id, @Body Poster poster);

    @DELETE("items/Posters/{id}")
    Call<Void> deletePoster(@Path("id") String id);

    @GET("items/Tags")
    Call<DirectusResponse<List<Tag>>> getTags(@QueryMap Map<String, String> params);

    /**
     * Junction rows have no model class, so each row is a raw map. Gson's untyped parsing turns
     * JSON numbers into Double, so an id of 7 reads as 7.0.
     */
    @GET("items/Posters_Tags")
    Call<DirectusResponse<List<Map<String, Object>>>> getPostersTags(@QueryMap Map<String, String> params);

    /**
     * The map is sent as the body as given. The reply comes back as a raw JsonObject, not
     * unwrapped from the envelope, so the caller reads "data" from it.
     */
    @POST("items/Posters_Tags")
    Call<JsonObject> createPosterTag(@Body Map<String, Object> body);

    /**
     * This uses the same untyped map body and raw JsonObject reply as createPosterTag, for the
     * Posters_Apps junction.
     */
    @POST("items/Posters_Apps")
    Call<JsonObject> createPosterApp(@Body Map<String, Object> body);

    // Home page
    @GET("items/HomePage/{id}")
    Call<DirectusResponse<HomePageConfig>> getHomePage(@Path("id") String id);

    /**
     * Sections come back in whatever order the params ask for; the enabled flag is not applied
     * here.
     */
    @GET("items/GridHomeSections")
    Call<DirectusResponse<List<GridHomeSection>>> getGridHomeSections(@QueryMap Map<String, String> params);

    /**
     * Rows of the section-to-poster junction come back as raw maps, with numbers parsed to Double
     * as in getPostersTags.
     */
    @GET("items/GridHomeSections_Posters")
    Call<DirectusResponse<List<Map<String, Object>>>> getGridHomeSectionsPosters(@QueryMap Map<String, String> params);
}

/*
 * Wraps the Directus REST calls for materials, material types, material versions, resource types,
 * and several background and sticker collections. Each call becomes a blocking method that returns
 * the decoded data or throws IOException. Requests run synchronously through the DirectusApi taken
 * from the client at construction, and each response is checked before the DirectusResponse
 * envelope is unwrapped. The static helpers requireData and requireCreatedMaterial hold the
 * stricter checks, while many other methods test only the HTTP status and that a body exists. List
 * reads ask Directus for every row with limit -1, most of them sorted by the sort field, with
 * optional status or type filters built as Directus query keys.
 */
package biz.renvania.directuslib.directus.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import biz.renvania.directuslib.directus.DirectusClient;
import biz.renvania.directuslib.directus.api.DirectusApi;
import biz.renvania.directuslib.directus.model.Material;
import biz.renvania.directuslib.directus.model.MaterialType;
import biz.renvania.directuslib.directus.model.MaterialVersion;
import biz.renvania.directuslib.directus.model.MyMovieBg;
import biz.renvania.directuslib.directus.model.MyMovieSticker;
import biz.renvania.directuslib.directus.model.QuickGridBg;
import biz.renvania.directuslib.directus.model.QuickGridSticker;
import biz.renvania.directuslib.directus.model.ResourceType;
import biz.renvania.directuslib.directus.model.VlogUSticker;
import biz.renvania.directuslib.directus.model.VloguBG;
import biz.renvania.directuslib.directus.response.DirectusResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import retrofit2.Response;

/**
 * 素材服务类，处理素材、资源类型相关的 CRUD 操作
 */
public class MaterialService {

    /**
     * Shared Retrofit interface for every request. It is read from the client once in the
     * constructor and never reassigned. Its calls use execute(), which blocks the calling thread,
     * so these methods must not run on the Android main thread.
     */
    private final DirectusApi api;

    public MaterialService(@NonNull DirectusClient client) {
        this.api = client.getApi();
    }

    /**
     * Unwraps a create-material response through requireData, then also rejects a result whose ID
     * is null or only whitespace. By that point the server answered successfully and may already
     * hold the new row, so the message asks the caller to check the server before retrying.
     */
    static Material requireCreatedMaterial(Response<DirectusResponse<Material>> response) throws IOException {
        Material material = requireData(response, "create material");
        // The ID is trimmed before the emptiness test, so an ID of "  " is treated the same as a
        // missing one and throws.
        if (material.getId() == null || material.getId().trim().isEmpty()) {
            throw new IOException("Create material returned no ID; verify server records before retrying");
        }
        return material;
    }

    /**
     * Common response check. A non-2xx status throws with the HTTP code and error text. A 2xx
     * response still throws when the body is missing or DirectusResponse.isSuccess rejects it.
     * Only then is getData returned. The helpers are static and package-private, so other classes
     * in this package can call them without an instance.
     */
    static <T> T requireData(Response<DirectusResponse<T>> response, String operation) throws IOException {
        if (!response.isSuccessful()) {
            // Uses the raw error body text when there is one, otherwise the status message.
            // Reading the error body consumes it, and an IOException while reading propagates from
            // here instead of the formatted message.
            String detail = response.errorBody() == null ? response.message() : response.errorBody().string();
            // For example, operation "fetch materials" with status 403 gives "Failed to fetch
            // materials (HTTP 403): " followed by the error text.
            throw new IOException("Failed to " + operation + " (HTTP " + response.code() + "): " + detail);
        }
        DirectusResponse<T> body = response.body();
        // A successful HTTP status is not enough: an envelope that isSuccess rejects is turned
        // into an IOException as well.
        if (body == null || !body.isSuccess()) {
            throw new IOException("Failed to " + operation + ": missing data or Directus error");
        }
        return body.getData();
    }

    // ==================== Material 素材管理 ====================

    /**
     * 创建素材
     *
     * @param material 素材对象
     * @return 创建成功的素材数据
     */
    @NonNull
    public Material createMaterial(@NonNull Material material) throws IOException {
        // All checks come from requireCreatedMaterial, so this throws for HTTP errors, missing or
        // failed envelopes, and results without an ID.
        return requireCreatedMaterial(api.createMaterial(material).execute());
    }

    /**
     * 创建素材类型
     *
     * @param materialType 素材类型对象
     * @return 创建成功的素材类型数据
     */
    @NonNull
    public MaterialType createMaterialType(@NonNull MaterialType materialType) throws IOException {
        // Checks only HTTP success and a present body. The data is returned as decoded, with no
        // isSuccess or ID check.
        Response<DirectusResponse<MaterialType>> response = api.createMaterialType(materialType).execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("Failed to create material type: " + response.message());
        }
        return response.body().getData();
    }

    /**
     * Creates a MyMovie background. requireData covers HTTP and envelope failures, then a null or
     * blank ID in the result is rejected the same way requireCreatedMaterial does for materials.
     */
    @NonNull
    public MyMovieBg createMyMovieBg(@NonNull MyMovieBg bg) throws IOException {
        MyMovieBg result = requireData(api.createMyMovieBg(bg).execute(), "create my movie background");
        if (result.getId() == null || result.getId().trim().isEmpty()) {
            throw new IOException("Create my movie background returned no ID; verify server records before retrying");
        }
        return result;
    }

    /**
     * Same flow as createMyMovieBg. A sticker that comes back without a usable ID throws, with a
     * prompt to check the server before retrying.
     */
    @NonNull
    public MyMovieSticker createMyMovieSticker(@NonNull MyMovieSticker sticker) throws IOException {
        MyMovieSticker result = requireData(api.createMyMovieSticker(sticker).execute(), "create my movie sticker");
        if (result.getId() == null || result.getId().trim().isEmpty()) {
            throw new IOException("Create my movie sticker returned no ID; verify server records before retrying");
        }
        return result;
    }

    /**
     * 创建拼图背景
     *
     * @param quickgridBg 拼图背景对象
     * @return 创建成功的拼图背景数据
     */
    @NonNull
    public QuickGridBg createQuickGridBg(@NonNull QuickGridBg quickgridBg) throws IOException {
        // Checks HTTP status and body presence only. Whatever data the envelope holds is returned
        // unvalidated.
        Response<DirectusResponse<QuickGridBg>> response = api.createQuickGridBg(quickgridBg).execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("Failed to create quick grid background: " + response.message());
        }
        return response.body().getData();
    }

    /**
     * 创建拼图贴纸
     *
     * @param quickgridSticker 拼图贴纸对象
     * @return 创建成功的拼图贴纸数据
     */
    @NonNull
    public QuickGridSticker createQuickGridSticker(@NonNull QuickGridSticker quickgridSticker) throws IOException {
        Response<DirectusResponse<QuickGridSticker>> response = api.createQuickGridSticker(quickgridSticker).execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("Failed to create quick grid sticker: " + response.message());
        }
        return response.body().getData();
    }

    /**
     * 创建资源类型
     *
     * @param resourceType 资源类型对象
     * @return 创建成功的资源类型数据
     */
    @NonNull
    public ResourceType createResourceType(@NonNull ResourceType resourceType) throws IOException {
        Response<DirectusResponse<ResourceType>> response = api.createResourceType(resourceType).execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("Failed to create resource type: " + response.message());
        }
        return response.body().getData();
    }


    /**
     * 删除素材
     *
     * @param id 素材ID
     */
    public void deleteMaterial(@NonNull String id) throws IOException {
        // A delete response has no body type, so only the status decides. Any 2xx counts as
        // deleted, and other codes throw with the status message.
        Response<Void> response = api.deleteMaterial(id).execute();
        if (!response.isSuccessful()) {
            throw new IOException("Failed to delete material: " + response.message());
        }
    }


    /**
     * 删除素材类型
     *
     * @param id 素材类型ID
     */
    public void deleteMaterialType(@NonNull String id) throws IOException {
        Response<Void> response = api.deleteMaterialType(id).execute();
        if (!response.isSuccessful()) {
            throw new IOException("Failed to delete material type: " + response.message());
        }
    }

    /**
     * 删除 MyMovie 贴纸
     *
     * @param id MyMovie 贴纸ID
     */
    public void deleteMyMovieSticker(@NonNull String id) throws IOException {
        Response<Void> response = api.deleteMyMovieSticker(id).execute();
        if (!response.isSuccessful()) {
            throw new IOException("Failed to delete my movie sticker: " + response.message());
        }
    }

    /**
     * 删除拼图背景
     *
     * @param id 拼图背景ID
     */
    public void deleteQuickGridBg(@NonNull String id) throws IOException {
        Response<Void> response = api.deleteQuickGridBg(id).execute();
        if (!response.isSuccessful()) {
            throw new IOException("Failed to delete quick grid background: " + response.message());
        }
    }

    /**
     * 删除拼图贴纸
     *
     * @param id 拼图贴纸ID
     */
    public void deleteQuickGridSticker(@NonNull String id) throws IOException {
        Response<Void> response = api.deleteQuickGridSticker(id).execute();
        if (!response.isSuccessful()) {
            throw new IOException("Failed to delete quick grid sticker: " + response.message());
        }
    }

    /**
     * 删除资源类型
     *
     * @param id 资源类型ID
     */
    public void deleteResourceType(@NonNull String id) throws IOException {
        Response<Void> response = api.deleteResourceType(id).execute();
        if (!response.isSuccessful()) {
            throw new IOException("Failed to delete resource type: " + response.message());
        }
    }


    /**
     * 获取单个素材信息
     *
     * @param id 素材ID
     * @return 素材数据
     */
    @NonNull
    public Material getMaterial(@NonNull String id) throws IOException {
        // Single-item reads like this one check only the HTTP status and body presence, then
        // return the envelope's data as it is.
        Response<DirectusResponse<Material>> response = api.getMaterial(id).execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("Failed to fetch material: " + response.message());
        }
        return response.body().getData();
    }


    /**
     * 获取单个素材类型信息
     *
     * @param id 素材类型ID
     * @return 素材类型数据
     */
    @NonNull
    public MaterialType getMaterialType(@NonNull String id) throws IOException {
        Response<DirectusResponse<MaterialType>> response = api.getMaterialType(id).execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("Failed to fetch material type: " + response.message());
        }
        return response.body().getData();
    }

    /**
     * 获取素材类型列表
     *
     * @return 素材类型列表
     */
    @NonNull
    public List<MaterialType> getMaterialTypes() throws IOException {
        Map<String, String> params = new HashMap<>();
        // Directus treats limit -1 as no limit, so all material types come back in one response
        // instead of the server's default page.
        params.put("limit", "-1");
        return requireData(api.getMaterialTypes(params).execute(), "fetch material types");
    }

    /**
     * 获取指定 ID 的版本对象
     *
     * @param versionId 版本对象ID
     * @return 版本对象
     */
    @NonNull
    public MaterialVersion getMaterialVersion(@NonNull String versionId) throws IOException {
        // The version ID is put into the operation text, so an error names the version that was
        // requested.
        return requireData(api.getMaterialVersion(versionId).execute(), "fetch material version " + versionId);
    }

    /**
     * 获取数值版本（version.version）；不存在或请求失败返回 null
     */
    @Nullable
    public Integer getMaterialVersionValueOrNull(@Nullable String versionId) {
        // A null, empty or whitespace-only ID returns null without sending a request.
        if (versionId == null || versionId.trim().isEmpty()) {
            return null;
        }
        // Every exception, from HTTP, envelope or decoding failures, is swallowed and reported as
        // null. The result therefore cannot tell a missing version from a failed request.
        try {
            // The ID is trimmed first, so " abc " looks up "abc".
            MaterialVersion v = getMaterialVersion(versionId.trim());
            // The null check covers an envelope whose data is absent. In that case null is
            // returned instead of throwing.
            return v != null ? v.getVersion() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取版本对象列表
     *
     * @return 版本对象列表
     */
    @NonNull
    public List<MaterialVersion> getMaterialVersions() throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("limit", "-1");
        // Directus sorts by the named field, here the collection's own sort field, in ascending
        // order because there is no leading minus.
        params.put("sort", "sort");
        Response<DirectusResponse<List<MaterialVersion>>> response = api.getMaterialVersions(params).execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("Failed to fetch material versions: " + response.message());
        }
        return response.body().getData();
    }

    /**
     * 获取素材列表
     *
     * @return 素材列表
     */
    @NonNull
    public List<Material> getMaterials() throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("limit", "-1");
        params.put("sort", "sort");
        // Unlike getMaterialsByType, this path goes through requireData and so also fails when the
        // envelope's isSuccess rejects it.
        return requireData(api.getMaterials(params).execute(), "fetch materials");
    }

    /**
     * 获取指定分类ID下的素材列表
     *
     * @param mateialTypeId 分类ID
     * @return 素材列表
     */
    @NonNull
    public List<Material> getMaterialsByType(@NonNull Integer mateialTypeId) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("limit", "-1");
        params.put("sort", "sort");
        // Directus filter syntax: only rows whose material_type equals the given ID are returned.
        // For example, ID 7 sends filter[material_type][_eq]=7.
        params.put("filter[material_type][_eq]", String.valueOf(mateialTypeId));
        Response<DirectusResponse<List<Material>>> response = api.getMaterials(params).execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("Failed to fetch materials by type: " + response.message());
        }
        return response.body().getData();
    }

    @NonNull
    public List<MyMovieBg> getMyMovieBgs() throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("limit", "-1");
        params.put("sort", "sort");
        // Same limit and sort as the other list reads. The error text reads "Failed to fetch my
        // movie backgrounds ...".
        return requireData(api.getMyMovieBgs(params).execute(), "fetch my movie backgrounds");
    }

    @NonNull
    public MyMovieSticker getMyMovieSticker(@NonNull String id) throws IOException {
        Response<DirectusResponse<MyMovieSticker>> response = api.getMyMovieSticker(id).execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("Failed to fetch my movie sticker: " + response.message());
        }
        return response.body().getData();
    }

    @NonNull
    public List<MyMovieSticker> getMyMovieStickers() throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("limit", "-1");
        params.put("sort", "sort");
        return requireData(api.getMyMovieStickers(params).execute(), "fetch my movie stickers");
    }

    @NonNull
    public List<MyMovieSticker> getPublishedMyMovieStickers() throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("limit", "-1");
        params.put("sort", "sort");
        // Adds an equality filter on status, so only rows whose status is exactly published come
        // back. Otherwise the query matches getMyMovieStickers.
        params.put("filter[status][_eq]", "published");
        Response<DirectusResponse<List<MyMovieSticker>>> response = api.getMyMovieStickers(params).execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("Failed to fetch published my movie stickers: " + response.message());
        }
        return response.body().getData();
    }

    /**
     * 获取已发布的拼图背景列表 (status = published)
     */
    @NonNull
    public List<QuickGridBg> getPublishedQuickGridBgs() throws IOException {
        // Delegates with the single status "published", which results in
        // filter[status][_in]=published.
        List<String> statuses = new ArrayList<>();
        statuses.add("published");
        return getQuickGridBgsByStatuses(statuses);
    }

    /**
     * 获取已发布的拼图贴纸列表 (status = published)
     */
    @NonNull
    public List<QuickGridSticker> getPublishedQuickGridStickers() throws IOException {
        List<String> statuses = new ArrayList<>();
        statuses.add("published");
        return getQuickGridStickersByStatuses(statuses);
    }

    /**
     * 获取单个拼图背景信息
     *
     * @param id 拼图背景ID
     * @return 拼图背景数据
     */
    @NonNull
    public QuickGridBg getQuickGridBg(@NonNull String id) throws IOException {
        Response<DirectusResponse<QuickGridBg>> response = api.getQuickGridBg(id).execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("Failed to fetch quick grid background: " + response.message());
        }
        return response.body().getData();
    }

    /**
     * 获取拼图背景列表
     *
     * @return 拼图背景列表
     */
    @NonNull
    public List<QuickGridBg> getQuickGridBgs() throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("limit", "-1");
        params.put("sort", "sort");
        Response<DirectusResponse<List<QuickGridBg>>> response = api.getQuickGridBgs(params).execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("Failed to fetch quick grid backgrounds: " + response.message());
        }
        return response.body().getData();
    }

    /**
     * 按状态过滤获取拼图背景列表
     *
     * @param statuses 状态列表，如 ["draft", "published", "public"]
     */
    @NonNull
    public List<QuickGridBg> getQuickGridBgsByStatuses(@Nullable List<String> statuses) throws IOException {
        // A null or empty list means no filter: every background is returned, not an empty list.
        if (statuses == null || statuses.isEmpty()) {
            return getQuickGridBgs();
        }
        // Builds the comma-separated value for the Directus _in operator, trimming entries and
        // skipping null or blank ones. For example, ["draft", " published ", null, ""] becomes
        // "draft,published".
        StringJoiner joiner = new StringJoiner(",");
        for (String s : statuses) {
            if (s == null) continue;
            String t = s.trim();
            if (!t.isEmpty()) joiner.add(t);
        }
        String statusFilter = joiner.toString();
        // When every entry was null or blank, nothing usable remains, so the unfiltered list is
        // returned rather than an empty _in filter being sent.
        if (statusFilter.isEmpty()) {
            return getQuickGridBgs();
        }
        Map<String, String> params = new HashMap<>();
        params.put("limit", "-1");
        params.put("sort", "sort");
        // The _in operator matches rows whose status equals any one of the listed values.
        params.put("filter[status][_in]", statusFilter);
        Response<DirectusResponse<List<QuickGridBg>>> response = api.getQuickGridBgs(params).execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("Failed to fetch quick grid backgrounds by statuses: " + response.message());
        }
        return response.body().getData();
    }



    /**
     * 获取单个拼图贴纸信息
     *
     * @param id 拼图贴纸ID
     * @return 拼图贴纸数据
     */
    @NonNull
    public QuickGridSticker getQuickGridSticker(@NonNull String id) throws IOException {
        Response<DirectusResponse<QuickGridSticker>> response = api.getQuickGridSticker(id).execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("Failed to fetch quick grid sticker: " + response.message());
        }
        return response.body().getData();
    }

    /**
     * 获取拼图贴纸列表
     *
     * @return 拼图贴纸列表
     */
    @NonNull
    public List<QuickGridSticker> getQuickGridStickers() throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("limit", "-1");
        params.put("sort", "sort");
        Response<DirectusResponse<List<QuickGridSticker>>> response = api.getQuickGridStickers(params).execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("Failed to fetch quick grid stickers: " + response.message());
        }
        return response.body().getData();
    }

    /**
     * 按状态过滤获取拼图贴纸列表
     *
     * @param statuses 状态列表，如 ["draft", "published", "public"]
     */
    @NonNull
    public List<QuickGridSticker> getQuickGridStickersByStatuses(@Nullable List<String> statuses) throws IOException {
        // Same rules as getQuickGridBgsByStatuses: a null or empty list, or one holding only null
        // or blank entries, returns every sticker unfiltered.
        if (statuses == null || statuses.isEmpty()) {
            return getQuickGridStickers();
        }
        // Entries are trimmed and blanks dropped, so [" public", "draft"] is sent as
        // "public,draft".
        StringJoiner joiner = new StringJoiner(",");
        for (String s : statuses) {
            if (s == null) continue;
            String t = s.trim();
            if (!t.isEmpty()) joiner.add(t);
        }
        String statusFilter = joiner.toString();
        if (statusFilter.isEmpty()) {
            return getQuickGridStickers();
        }
        Map<String, String> params = new HashMap<>();
        params.put("limit", "-1");
        params.put("sort", "sort");
        params.put("filter[status][_in]", statusFilter);
        Response<DirectusResponse<List<QuickGridSticker>>> response = api.getQuickGridStickers(params).execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("Failed to fetch quick grid stickers by statuses: " + response.message());
        }
        return response.body().getData();
    }

    /**
     * 获取单个资源类型信息
     *
     * @param id 资源类型ID
     * @return 资源类型数据
     */
    @NonNull
    public ResourceType getResourceType(@NonNull String id) throws IOException {
        Response<DirectusResponse<ResourceType>> response = api.getResourceType(id).execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("Failed to fetch resource type: " + response.message());
        }
        return response.body().getData();
    }

    /**
     * 获取资源类型列表
     *
     * @return 资源类型列表
     */
    @NonNull
    public List<ResourceType> getResourceTypes() throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("limit", "-1");
        // No sort parameter is sent, so resource types come back in the server's default order.
        return requireData(api.getResourceTypes(params).execute(), "fetch resource types");
    }

    /**
     * 获取所有可见的素材列表（排除隐藏的素材）
     *
     * @return 可见素材列表
     */
    @NonNull
    public List<Material> getVisibleMaterials() throws IOException {
        // Loads everything through getMaterials, so its exceptions propagate unchanged. The
        // visibility filtering is then done locally using isVisible.
        List<Material> allMaterials = getMaterials();
        List<Material> visibleMaterials = new ArrayList<>();
        // A null list or null entries are skipped, so the method returns a new list, which is
        // empty when nothing is visible.
        if (allMaterials != null) {
            for (Material material : allMaterials) {
                if (material != null && material.isVisible()) {
                    visibleMaterials.add(material);
                }
            }
        }
        return visibleMaterials;
    }


    /**
     * 获取 VlogUSticker 列表
     *
     * @return VlogU贴纸列表
     */
    @NonNull
    public List<VlogUSticker> getVlogUStickers() throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("limit", "-1");
        params.put("sort", "sort");
        // The operation text forms the error message. For example, a 500 gives "Failed to fetch
        // VlogUSticker (HTTP 500): " followed by the error text.
        return requireData(api.getVlogUStickers(params).execute(), "fetch VlogUSticker");
    }

    /**
     * 获取 VlogUBg 列表
     *
     * @return VlogU背景列表
     */
    @NonNull
    public List<VloguBG> getVloguBgs() throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("limit", "-1");
        params.put("sort", "sort");
        return requireData(api.getVloguBgs(params).execute(), "fetch VlogUBg");
    }

    /**
     * Precondition check against the status collection. It asks only for the id field of rows
     * whose id equals draft and throws unless exactly one such row comes back. It returns nothing
     * on success, and request failures surface through requireData.
     */
    public void requireDraftStatus() throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("filter[id][_eq]", "draft");
        params.put("fields", "id");
        params.put("limit", "-1");
        List<Map<String, Object>> rows = requireData(api.getStatuses(params).execute(), "fetch draft status");
        // Zero rows means the status is missing. The id is compared again on the returned row, so
        // a single row carrying any other id also fails.
        if (rows.size() != 1 || !"draft".equals(rows.get(0).get("id"))) {
            throw new IOException("Status table must contain id=draft before creating sticker drafts");
        }
    }

    /**
     * 更新素材
     *
     * @param id       素材ID
     * @param material 素材对象
     * @return 更新后的素材数据
     */
    @NonNull
    public Material updateMaterial(@NonNull String id, @NonNull Material material) throws IOException {
        // The target ID travels separately from the material object. The data returned is what the
        // server reports after the update, passed through without an isSuccess check.
        Response<DirectusResponse<Material>> response = api.updateMaterial(id, material).execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("Failed to update material: " + response.message());
        }
        return response.body().getData();
    }

    /**
     * 更新素材类型
     *
     * @param id           类型ID
     * @param materialType 素材类型对象
     * @return 更新后的素材类型数据
     */
    @NonNull
    public MaterialType updateMaterialType(@NonNull String id, @NonNull MaterialType materialType) throws IOException {
        // Same status-and-body check as the other update methods. A failure carries only the HTTP
        // status message, not the error body.
        Response<DirectusResponse<MaterialType>> response = api.updateMaterialType(id, materialType).execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("Failed to update material type: " + response.message());
        }
        return response.body().getData();
    }

    @NonNull
    public MyMovieSticker updateMyMovieSticker(@NonNull String id, @NonNull MyMovieSticker sticker) throws IOException {
        // Updates one MyMovie sticker by ID. The error text carries only the status message.
        Response<DirectusResponse<MyMovieSticker>> response = api.updateMyMovieSticker(id, sticker).execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("Failed to update my movie sticker: " + response.message());
        }
        return response.body().getData();
    }

    /**
     * 更新拼图背景
     *
     * @param id 拼图背景ID
     * @param quickgridBg 拼图背景对象
     * @return 更新后的拼图背景数据
     */
    @NonNull
    public QuickGridBg updateQuickGridBg(@NonNull String id, @NonNull QuickGridBg quickgridBg) throws IOException {
        // The background object is sent for the given ID, and the server's updated copy is
        // returned.
        Response<DirectusResponse<QuickGridBg>> response = api.updateQuickGridBg(id, quickgridBg).execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("Failed to update quick grid background: " + response.message());
        }
        return response.body().getData();
    }

    /**
     * 更新拼图贴纸
     *
     * @param id               拼图贴纸ID
     * @param quickGridSticker 拼图贴纸对象
     * @return 更新后的拼图贴纸数据
     */
    @NonNull
    public QuickGridSticker updateQuickGridSticker(@NonNull String id, @NonNull QuickGridSticker quickGridSticker) throws IOException {
        Response<DirectusResponse<QuickGridSticker>> response = api.updateQuickGridSticker(id, quickGridSticker).execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("Failed to update quick grid sticker: " + response.message());
        }
        return response.body().getData();
    }

    /**
     * 更新资源类型
     *
     * @param id           资源类型ID
     * @param resourceType 资源类型对象
     * @return 更新后的类型数据
     */
    @NonNull
    public ResourceType updateResourceType(@NonNull String id, @NonNull ResourceType resourceType) throws IOException {
        // Last of the update wrappers. It follows the same pattern, and a non-2xx status or absent
        // body throws.
        Response<DirectusResponse<ResourceType>> response = api.updateResourceType(id, resourceType).execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("Failed to update resource type: " + response.message());
        }
        return response.body().getData();
    }
}

/*
 * Fetches poster templates and tags from a Directus backend through DirectusApi and returns poster
 * lists, either all of them or only those linked to one tag. getAllPosters stores the full,
 * unfiltered server list in a shared cache and returns only posters whose isVisibleForUser is
 * true. getPostersByTag reads that cache, fetching all posters first when the cache is empty, and
 * keeps the posters whose id appears in the tag's relation rows. Both caches are guarded by one
 * lock and are read and written as copies. A 403 reply yields an empty list instead of an error.
 */
package biz.renvania.directuslib.directus.repository;

import android.text.TextUtils;
import android.util.Log;

import biz.renvania.directuslib.directus.DirectusClient;
import biz.renvania.directuslib.directus.api.DirectusApi;
import biz.renvania.directuslib.directus.model.Poster;
import biz.renvania.directuslib.directus.model.Tag;
import biz.renvania.directuslib.directus.response.DirectusResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * 模板资源仓库
 * <p>
 * 负责获取和管理模板
 * 数据来源于 Posters 集合
 */
public class TemplatesRepository {
    private static final String TAG = "TemplatesRepository";
    /**
     * One monitor guards both cache fields; the network calls run outside it, so a slow request
     * never blocks a cache read.
     */
    private final Object cacheLock = new Object();
    private final DirectusApi api;
    /**
     * Holds posters exactly as the server returned them, before visibility filtering; it is
     * replaced as a whole, never mutated in place.
     */
    private List<Poster> cachedAllPosters = new ArrayList<>();
    /**
     * Maps a tag id to its poster ids. An entry is stored only after a successful fetch, so a tag
     * that got a 403 or a failure is requested again on the next call.
     */
    private final Map<String, List<String>> cachedPosterIdsByTag = new HashMap<>();

    /**
     * 构造函数
     *
     * @param client Directus 客户端
     */
    public TemplatesRepository(DirectusClient client) {
        this.api = client.getApi();
    }

    /**
     * Builds a new list in the original order, skipping null posters and hidden ones; null or
     * empty input gives an empty list.
     */
    private List<Poster> filterVisiblePosters(List<Poster> posters) {
        List<Poster> result = new ArrayList<>();
        if (posters == null || posters.isEmpty()) {
            return result;
        }

        for (Poster poster : posters) {
            if (poster != null && poster.isVisibleForUser()) {
                result.add(poster);
            }
        }
        return result;
    }

    private List<Poster> getCachedAllPosters() {
        synchronized (cacheLock) {
            return new ArrayList<>(cachedAllPosters);
        }
    }

    /**
     * Answers from the cache when possible, otherwise asks the Posters-Tags relation for rows
     * whose Tags_id equals tagId, fetching only the Posters_id field.
     */
    private List<String> getPosterIdsByTag(String tagId) throws IOException {
        synchronized (cacheLock) {
            List<String> cachedIds = cachedPosterIdsByTag.get(tagId);
            if (cachedIds != null) {
                return new ArrayList<>(cachedIds);
            }
        }

        Map<String, String> queryParams = new HashMap<>();
        // A limit of -1 makes Directus return every matching row instead of a default-sized page.
        queryParams.put("limit", "-1");
        queryParams.put("filter[Tags_id][_eq]", tagId);
        queryParams.put("fields", "Posters_id");

        Response<DirectusResponse<List<Map<String, Object>>>> response =
                api.getPostersTags(queryParams).execute();

        if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
            List<Map<String, Object>> relations = response.body().getData();
            List<String> posterIds = new ArrayList<>();
            for (Map<String, Object> relation : relations) {
                Object posterId = relation.get("Posters_id");
                if (posterId != null) {
                    // Ids become strings so they can be compared with Poster.getId() by equals;
                    // rows without Posters_id are dropped.
                    posterIds.add(String.valueOf(posterId));
                }
            }

            synchronized (cacheLock) {
                // A copy is cached, so the caller may change the returned list without touching
                // the cache.
                cachedPosterIdsByTag.put(tagId, new ArrayList<>(posterIds));
            }
            return posterIds;
        } else if (response.code() == 403) {
            Log.w(TAG, "getPosterIdsByTag forbidden, returning empty ids");
            return new ArrayList<>();
        } else {
            throw new IOException("Failed to fetch posters for tag: " + response.message());
        }
    }

    /**
     * 获取所有模板
     *
     * @return 模板列表（按发布时间降序）
     * @throws IOException 网络错误
     */
    public List<Poster> getAllPosters() throws IOException {
        // Every failure, including the IOException thrown in the else branch below, leaves as a
        // new IOException whose cause is the original.
        try {
            Map<String, String> queryParams = new HashMap<>();
            queryParams.put("limit", "-1");
            // The leading minus sorts by publish_time descending, newest first.
            queryParams.put("sort", "-publish_time");

            Response<DirectusResponse<List<Poster>>> response =
                    api.getPosters(queryParams).execute();

            if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                List<Poster> posters = response.body().getData();
                synchronized (cacheLock) {
                    // The unfiltered list is cached so getPostersByTag can apply its own filtering
                    // later without another request.
                    cachedAllPosters = posters == null ? new ArrayList<>() : new ArrayList<>(posters);
                }
                return filterVisiblePosters(posters);
            } else if (response.code() == 403) {
                Log.w(TAG, "getAllPosters forbidden, returning empty posters");
                return new ArrayList<>();
            } else {
                throw new IOException("Failed to fetch all posters: " + response.message());
            }
        } catch (Exception e) {
            Log.e(TAG, "getAllPosters exception: " + e.getMessage());
            throw new IOException("Failed to fetch all posters", e);
        }
    }

    /**
     * 获取所有标签
     *
     * @return 标签列表
     * @throws IOException 网络错误
     */
    public List<Tag> getAllTags() throws IOException {
        try {
            Map<String, String> queryParams = new HashMap<>();
            queryParams.put("limit", "-1");

            Response<DirectusResponse<List<Tag>>> response =
                    api.getTags(queryParams).execute();

            if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                List<Tag> tags = response.body().getData();
                return tags != null ? tags : new ArrayList<>();
            } else if (response.code() == 403) {
                Log.w(TAG, "getAllTags forbidden, returning empty tags");
                return new ArrayList<>();
            } else {
                throw new IOException("Failed to fetch tags: " + response.message());
            }
        } catch (Exception e) {
            Log.e(TAG, "getAllTags exception: " + e.getMessage());
            throw new IOException("Failed to fetch tags", e);
        }
    }

    /**
     * 根据标签获取模板
     *
     * 先获取标签关联的海报ID列表，再获取对应的海报
     *
     * @param tagId 标签 ID
     * @return 模板列表
     * @throws IOException 网络错误
     */
    public List<Poster> getPostersByTag(String tagId) throws IOException {
        // 如果 tagId 为空，返回所有海报
        if (TextUtils.isEmpty(tagId)) {
            return getAllPosters();
        }

        try {
            // Example: the cache holds posters 1, 2 and 3 and the tag maps to ids "2" and "5"; the
            // result is poster 2 if it is visible, and "5" is ignored because no poster has that
            // id.
            List<Poster> allPosters = getCachedAllPosters();
            if (allPosters.isEmpty()) {
                // Refills the cache as a side effect; if this also comes back empty, for example
                // after a 403, the tag lookup still runs and the result is empty.
                allPosters = getAllPosters();
            }
            List<String> posterIds = getPosterIdsByTag(tagId);

            if (posterIds.isEmpty()) {
                return new ArrayList<>();
            }

            List<Poster> result = new ArrayList<>();
            for (Poster poster : allPosters) {
                if (poster != null && posterIds.contains(poster.getId())) {
                    result.add(poster);
                }
            }
            // Visibility is checked here because the cached list is unfiltered.
            return filterVisiblePosters(result);
        } catch (Exception e) {
            Log.e(TAG, "getPostersByTag exception: " + e.getMessage());
            throw new IOException("Failed to fetch posters for tag", e);
        }
    }

    /**
     * Seeds or replaces the cached list with a copy (null becomes empty); with a non-empty seed,
     * getPostersByTag skips its initial getAllPosters call.
     */
    public void setCachedAllPosters(List<Poster> posters) {
        synchronized (cacheLock) {
            cachedAllPosters = posters == null ? new ArrayList<>() : new ArrayList<>(posters);
        }
    }
}

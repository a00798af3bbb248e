/*
 * Builds the home screen content from a Directus backend using blocking Retrofit calls for the
 * home page version, the enabled grid sections, all posters, and two link tables
 * (section-to-poster and poster-to-tag). loadHomeContent gathers all five and passes them to
 * assemble. assemble indexes the visible posters by id and fills each section with its explicitly
 * linked posters first, then with posters carrying the section's tag, and, if the section is still
 * empty, with any visible poster, up to the section's item limit. A failed version or link fetch
 * degrades to empty data. For sections and posters, only a 403 does so; other failures throw
 * IOException.
 */
package biz.renvania.directuslib.directus.repository;

import android.text.TextUtils;
import android.util.Log;

import biz.renvania.directuslib.directus.DirectusClient;
import biz.renvania.directuslib.directus.api.DirectusApi;
import biz.renvania.directuslib.directus.model.GridHomeSection;
import biz.renvania.directuslib.directus.model.HomePageConfig;
import biz.renvania.directuslib.directus.model.HomePageContent;
import biz.renvania.directuslib.directus.model.Poster;
import biz.renvania.directuslib.directus.response.DirectusResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class HomeContentRepository {
    private static final String TAG = "HomeContentRepository";
    /**
     * Item cap used when a section's own limit is null, zero or negative.
     */
    private static final int DEFAULT_MAX_ITEMS = 6;

    private final DirectusApi api;

    public HomeContentRepository(DirectusClient client) {
        this.api = client.getApi();
    }

    /**
     * Returns the version from the response's data object, which may itself be null. An
     * unsuccessful call, or a success with no body or no data, ends in an IOException carrying the
     * HTTP status message. On an unsuccessful call the error body is printed first.
     */
    public Integer getHomePageVersion(String homePageId) throws IOException {
        Response<DirectusResponse<HomePageConfig>> response =
                api.getHomePage(homePageId).execute();
        if (response.isSuccessful()
                && response.body() != null
                && response.body().getData() != null) {
            return response.body().getData().getVersion();
        }
        if (!response.isSuccessful()) {
            System.out.println(response.errorBody().string());
        }
        throw new IOException("Failed to fetch home page version: " + response.message());
    }

    /**
     * Catches every exception, including runtime ones, logs it and returns null. loadHomeContent
     * relies on this so that a missing version never aborts the load, and assemble later turns
     * null into 0.
     */
    public Integer getHomePageVersionOrNull(String homePageId) {
        try {
            return getHomePageVersion(homePageId);
        } catch (Exception e) {
            Log.w(TAG, "getHomePageVersionOrNull: " + e.getMessage());
            return null;
        }
    }

    public List<Poster> getAllPosters() throws IOException {
        return fetchPosters();
    }

    /**
     * Never throws: any failure in the link fetch comes back as an empty map.
     */
    public Map<String, List<String>> getSectionPosterMap() {
        return fetchSectionPosterMap();
    }

    public Map<String, List<String>> getPosterTagMap() {
        return fetchPosterTagMap();
    }

    /**
     * The calls run one after another, each blocking on execute(). The version and both link
     * tables cannot throw here. Only fetchSections and fetchPosters can abort the load, and they
     * do so for non-403 failures.
     */
    public HomePageContent loadHomeContent(String homePageId) throws IOException {
        Integer version = getHomePageVersionOrNull(homePageId);
        List<GridHomeSection> sections = fetchSections();
        List<Poster> posters = fetchPosters();
        Map<String, List<String>> sectionPosterMap = fetchSectionPosterMap();
        Map<String, List<String>> posterTagMap = fetchPosterTagMap();
        return assemble(version, sections, posters, sectionPosterMap, posterTagMap);
    }

    /**
     * In Directus a limit of -1 returns every row rather than one page. Sorting by the sort field
     * fixes the section order in the output. The enabled filter drops disabled sections on the
     * server side.
     */
    private List<GridHomeSection> fetchSections() throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("limit", "-1");
        params.put("sort", "sort");
        params.put("filter[enabled][_eq]", "true");

        Response<DirectusResponse<List<GridHomeSection>>> response =
                api.getGridHomeSections(params).execute();
        if (response.isSuccessful()
                && response.body() != null
                && response.body().getData() != null) {
            return response.body().getData();
        }

        // A 403 becomes an empty list rather than an error, so a role without read access gets a
        // home page with no sections instead of a failed load.
        if (response.code() == 403) {
            Log.w(TAG, "fetchSections forbidden, returning empty sections");
            return new ArrayList<>();
        }

        throw new IOException("Failed to fetch grid home sections: " + response.message());
    }

    private List<Poster> fetchPosters() throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("limit", "-1");
        // Rows are ordered ascending by sort, then by newest publish_time first, since the minus
        // prefix means descending. appendTaggedPosters walks this list in order, so this ordering
        // decides which posters fill a section when more match than fit.
        params.put("sort", "sort,-publish_time");

        Response<DirectusResponse<List<Poster>>> response =
                api.getPosters(params).execute();
        if (response.isSuccessful()
                && response.body() != null
                && response.body().getData() != null) {
            return response.body().getData();
        }

        if (response.code() == 403) {
            Log.w(TAG, "fetchPosters forbidden, returning empty posters");
            return new ArrayList<>();
        }

        throw new IOException("Failed to fetch posters: " + response.message());
    }

    /**
     * Reads the section-to-poster junction rows as plain maps. Any exception, whether network or
     * parsing, is logged and replaced by an empty map. Sections then rely only on tag matching.
     */
    private Map<String, List<String>> fetchSectionPosterMap() {
        Map<String, String> params = new HashMap<>();
        params.put("limit", "-1");

        try {
            Response<DirectusResponse<List<Map<String, Object>>>> response =
                    api.getGridHomeSectionsPosters(params).execute();
            if (response.isSuccessful()
                    && response.body() != null
                    && response.body().getData() != null) {
                // Groups poster ids under their section id.
                return buildLinkMap(
                        response.body().getData(),
                        "GridHomeSections_id",
                        "Posters_id");
            }
        } catch (Exception e) {
            Log.w(TAG, "fetchSectionPosterMap failed: " + e.getMessage());
        }
        return new LinkedHashMap<>();
    }

    private Map<String, List<String>> fetchPosterTagMap() {
        Map<String, String> params = new HashMap<>();
        params.put("limit", "-1");

        try {
            Response<DirectusResponse<List<Map<String, Object>>>> response =
                    api.getPostersTags(params).execute();
            if (response.isSuccessful()
                    && response.body() != null
                    && response.body().getData() != null) {
                // Groups tag ids under their poster id.
                return buildLinkMap(
                        response.body().getData(),
                        "Posters_id",
                        "Tags_id");
            }
        } catch (Exception e) {
            Log.w(TAG, "fetchPosterTagMap failed: " + e.getMessage());
        }
        return new LinkedHashMap<>();
    }

    /**
     * A null version is stored as 0. posterIndex holds only non-null, visible posters with a
     * non-empty id, so explicit links to hidden or unknown posters drop out later. A section is
     * skipped only when enabled is exactly FALSE; a null enabled is kept.
     */
    private HomePageContent assemble(
            Integer version,
            List<GridHomeSection> sections,
            List<Poster> posters,
            Map<String, List<String>> sectionPosterMap,
            Map<String, List<String>> posterTagMap) {
        HomePageContent content = new HomePageContent();
        content.setVersion(version == null ? 0 : version);

        Map<String, Poster> posterIndex = new LinkedHashMap<>();
        for (Poster poster : posters) {
            if (poster != null
                    && !TextUtils.isEmpty(poster.getId())
                    && poster.isVisibleForUser()) {
                posterIndex.put(poster.getId(), poster);
            }
        }

        List<HomePageContent.Section> out = new ArrayList<>();
        for (GridHomeSection raw : sections) {
            if (raw == null || Boolean.FALSE.equals(raw.getEnabled())) {
                continue;
            }

            HomePageContent.Section section = new HomePageContent.Section();
            section.setId(raw.getId());
            section.setTitle(raw.getTitle());
            section.setSubtitle(raw.getSubtitle());
            section.setSeeMoreButton(Boolean.TRUE.equals(raw.getSeeMoreButton()));
            section.setPosterSource(raw.getPosterSource());
            section.setTag(raw.getTag());

            // Worked values: a limit of null, 0 or -3 gives 6, and a limit of 10 gives 10.
            int maxItems = raw.getMaxItems() == null || raw.getMaxItems() <= 0
                    ? DEFAULT_MAX_ITEMS
                    : raw.getMaxItems();

            List<Poster> selected = new ArrayList<>();
            // Explicit links are added first, then the tag pass tops up the list. When the section
            // tag is null or empty, the tag pass applies no filter and adds any visible posters.
            // Example with a limit of 3, an explicit link to B, and tag t1 carried by C and D: the
            // result is B, C, D. When nothing matched a non-empty tag, the second call fills the
            // section with untagged picks.
            appendExplicitPosters(selected, posterIndex, sectionPosterMap.get(raw.getId()), maxItems);
            appendTaggedPosters(selected, posters, posterTagMap, raw.getTag(), maxItems);
            // Nothing matched: fill the section with any visible posters
            if (selected.isEmpty()) {
                appendTaggedPosters(selected, posters, posterTagMap, null, maxItems);
            }

            section.setPosters(selected);
            // A section with no posters is left out, so the output can hold fewer sections than
            // were fetched.
            if (!selected.isEmpty()) {
                out.add(section);
            }
        }

        content.setSections(out);
        return content;
    }

    /**
     * Walks the linked ids in link-row order. It skips ids missing from the index (hidden, id-less
     * or unfetched posters) and posters already in the target. It returns as soon as the target
     * reaches maxItems, or at once if the target was already full.
     */
    private void appendExplicitPosters(
            List<Poster> target,
            Map<String, Poster> posterIndex,
            List<String> posterIds,
            int maxItems) {
        if (posterIds == null || posterIds.isEmpty() || target.size() >= maxItems) {
            return;
        }
        for (String posterId : posterIds) {
            Poster poster = posterIndex.get(posterId);
            if (poster != null && poster.isVisibleForUser() && !containsPoster(target, poster.getId())) {
                target.add(poster);
                if (target.size() >= maxItems) {
                    return;
                }
            }
        }
    }

    /**
     * Walks source in fetch order. It skips null posters, posters with an empty id, posters
     * already chosen and invisible posters. A non-empty tag must appear in the poster's tag list;
     * a null or empty tag accepts every remaining poster.
     */
    private void appendTaggedPosters(
            List<Poster> target,
            List<Poster> source,
            Map<String, List<String>> posterTagMap,
            String tag,
            int maxItems) {
        if (target.size() >= maxItems) {
            return;
        }
        for (Poster poster : source) {
            if (poster == null || TextUtils.isEmpty(poster.getId()) || containsPoster(target, poster.getId())) {
                continue;
            }
            if (!poster.isVisibleForUser()) {
                continue;
            }
            if (!TextUtils.isEmpty(tag) && !hasTag(posterTagMap.get(poster.getId()), tag)) {
                continue;
            }
            target.add(poster);
            if (target.size() >= maxItems) {
                return;
            }
        }
    }

    /**
     * Each row contributes one parent-to-child pair. Values are turned into text with
     * String.valueOf, so their form must equal the ids they are later matched against. Rows
     * missing either side are skipped, and repeated pairs collapse into one entry. The
     * LinkedHashMap keeps parents in first-seen order, and each child list keeps row order.
     */
    private Map<String, List<String>> buildLinkMap(
            List<Map<String, Object>> rows,
            String parentKey,
            String childKey) {
        Map<String, List<String>> map = new LinkedHashMap<>();
        for (Map<String, Object> row : rows) {
            String parent = valueAsString(row.get(parentKey));
            String child = valueAsString(row.get(childKey));
            if (TextUtils.isEmpty(parent) || TextUtils.isEmpty(child)) {
                continue;
            }
            List<String> children = map.get(parent);
            if (children == null) {
                children = new ArrayList<>();
                map.put(parent, children);
            }
            if (!children.contains(child)) {
                children.add(child);
            }
        }
        return map;
    }

    /**
     * Returns false for a null tag list or an empty tag. Otherwise it scans the list linearly for
     * an exact match.
     */
    private boolean hasTag(List<String> tagIds, String tagId) {
        if (tagIds == null || TextUtils.isEmpty(tagId)) {
            return false;
        }
        for (String id : tagIds) {
            if (tagId.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A poster with an empty id never counts as present. Otherwise it scans the list linearly by
     * id.
     */
    private boolean containsPoster(List<Poster> posters, String posterId) {
        if (TextUtils.isEmpty(posterId)) {
            return false;
        }
        for (Poster poster : posters) {
            if (posterId.equals(poster.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null stays null rather than becoming the text "null", so buildLinkMap's emptiness check
     * drops that row.
     */
    private String valueAsString(Object value) {
        if (value == null) {
            return null;
        }
        return String.valueOf(value);
    }
}

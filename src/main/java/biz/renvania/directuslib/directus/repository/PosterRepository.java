/*
 * Wraps the poster endpoints of DirectusApi in blocking create, read, update and delete calls.
 * save chooses update or create from whether the poster already has an id. create, update, findAll
 * and delete throw IOException on an unsuccessful response. findById returns null instead.
 * findByInternalName loads every poster and searches them in memory.
 */
package biz.renvania.directuslib.directus.repository;

import biz.renvania.directuslib.directus.DirectusClient;
import biz.renvania.directuslib.directus.api.DirectusApi;
import biz.renvania.directuslib.directus.model.Poster;
import biz.renvania.directuslib.directus.response.DirectusResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class PosterRepository {
    private DirectusApi api;

    public PosterRepository(DirectusClient client) {
        this.api = client.getApi();
    }

    public Poster create(Poster poster) throws IOException {
        Response<DirectusResponse<Poster>> response = api.createPoster(poster).execute();
        // A successful call returns the body's data, which may still be null.
        if (response.isSuccessful() && response.body() != null) {
            return response.body().getData();
        }
        throw new IOException("Failed to create poster: " + response.message());
    }

    public void delete(String id) throws IOException {
        Response<Void> response = api.deletePoster(id).execute();
        if (!response.isSuccessful()) {
            throw new IOException("Failed to delete poster: " + response.message());
        }
    }

    /**
     * With a limit of -1, Directus returns all posters in one response.
     */
    public List<Poster> findAll() throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("limit", "-1");
        
        Response<DirectusResponse<List<Poster>>> response = api.getPosters(params).execute();
        if (response.isSuccessful() && response.body() != null) {
            return response.body().getData();
        }
        throw new IOException("Failed to fetch posters: " + response.message());
    }

    public Poster findById(String id) throws IOException {
        Response<DirectusResponse<Poster>> response = api.getPoster(id).execute();
        if (response.isSuccessful() && response.body() != null) {
            return response.body().getData();
        }
        // Any unsuccessful status or missing body gives null rather than an exception. Transport
        // errors from execute still throw.
        return null;
    }

    /**
     * internalName must be non-null, since equals is called on it. The first poster in list order
     * with that name wins, and the result is null when there is no match or no data.
     */
    public Poster findByInternalName(String internalName) throws IOException {
        // Filtered in memory over the full poster list
        List<Poster> all = findAll();
        if (all == null) {
            return null;
        }
        for (Poster p : all) {
            if (internalName.equals(p.getInternalName())) {
                return p;
            }
        }
        return null;
    }

    public Poster save(Poster poster) throws IOException {
        // A non-null, non-empty id selects update with that id. A null or empty id creates a new
        // poster.
        if (poster.getId() != null && !poster.getId().isEmpty()) {
            return update(poster.getId(), poster);
        } else {
            return create(poster);
        }
    }
    
    public Poster update(String id, Poster poster) throws IOException {
        Response<DirectusResponse<Poster>> response = api.updatePoster(id, poster).execute();
        if (response.isSuccessful() && response.body() != null) {
            return response.body().getData();
        }
        throw new IOException("Failed to update poster: " + response.message());
    }
}

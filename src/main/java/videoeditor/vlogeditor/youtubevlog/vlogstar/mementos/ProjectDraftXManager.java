/*
 * Keeps one shared, newest-first list of project drafts in memory and links it to draft folders on
 * external or app storage. Folder paths are worked out on first access. Then restoreDrafts or
 * searchNativeDrafts scans the draft folder, opens each entry as a ProjectDraftX and sorts the
 * drafts by numeric file name. Deletions run on a single background thread, while reads and list
 * updates synchronize on draftList. release sets a stop flag that ends any scan in progress and
 * drops the singleton, so the next getInstance builds a fresh manager.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.mementos;

import android.os.Build;
import android.os.Environment;

import config.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProjectDraftXManager {
    /**
     * One worker thread, so deletions run one at a time in the order they were requested.
     */
    private final ExecutorService executorService = Executors.newFixedThreadPool(1);

    private List<ProjectDraftX> draftList;

    /**
     * Holds the result of the first non-empty restoreDrafts scan; while it stays empty,
     * restoreDrafts scans again.
     */
    private List<ProjectDraftX> restoreDraftList;

    /**
     * Set only by release; scan loops check it between entries and skip publishing their results
     * once it is set.
     */
    private boolean isStop;

    private String draftFolder;

    private String draftBackupFolder;

    private static ProjectDraftXManager draftManager;

    private ProjectDraftXManager() {
        draftList = new ArrayList<>();
        restoreDraftList = new ArrayList<>();

    }

    /**
     * draftFolder doubles as the initialised flag. If iniFolder returned early because external
     * storage was null, it stays null and the next call tries again.
     */
    private void checkCreateFolder() {
        if (draftFolder == null) {
            iniFolder();
        }
    }

    /**
     * Creates the shared instance on first use; after release it returns a new manager with empty
     * lists.
     */
    public static ProjectDraftXManager getInstance() {
        if (draftManager == null) {
            draftManager = new ProjectDraftXManager();
        }
        return draftManager;
    }

    /**
     * On API 30 (R) and later, drafts go under AppConfig.filesDir and the backup under
     * the public Downloads folder. Earlier versions use AppConfig.appName at the external
     * storage root and get no backup folder. If external storage is null, both paths stay null,
     * and the next folder getter tries again.
     */
    private void iniFolder() {
        String baseDownloadFolder;

        String dir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            dir = AppConfig.filesDir;
            // backup folder lives in the public downloads directory
            File downloadFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (downloadFile != null) {
                draftBackupFolder = downloadFile.getAbsolutePath();
            }
        } else {
            File dcim;
            dcim = Environment.getExternalStorageDirectory();
            if (dcim == null) {
                return;
            }
            dir = dcim.getAbsolutePath() + "/" + AppConfig.appName;
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
        }
        baseDownloadFolder = dir;

        // draft folder
        draftFolder = baseDownloadFolder + "/" + ".drafts";
        File dirFile = new File(draftFolder);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        // backup draft folder
        if (draftBackupFolder != null) {
            // The backup path becomes the Downloads path followed by AppConfig.appName and
            // .drafts.
            draftBackupFolder = draftBackupFolder + "/" + AppConfig.appName + "/" + ".drafts";
            File backupDir = new File(draftBackupFolder);
            if (!backupDir.exists()) {
                backupDir.mkdirs();
            }
        }


    }

    /**
     * Both branches put the new draft at index 0, so the most recently added draft comes first,
     * matching the newest-first order of scanned drafts. Exceptions are only printed.
     */
    public void addProjectDraft(ProjectDraftX projectX) {
        try {
            synchronized (draftList) {
                if (draftList.size() == 0) {
                    draftList.add(projectX);
                } else {
                    draftList.add(0, projectX);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void delProjectDraft(ProjectDraftX projectX) {
        delProjectDraft(projectX, null);
    }

    /**
     * Runs on the worker thread: it deletes the draft's files through delProjectDraft, then
     * removes the draft from the list. The callback, if given, also runs on the worker thread and
     * is called whether deletion succeeds or throws.
     */
    public void delProjectDraft(final ProjectDraftX projectX, final Runnable runnable) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (projectX != null) {
                        projectX.delProjectDraft();
                    }
                    synchronized (draftList) {
                        draftList.remove(projectX);
                    }
                    if (runnable != null) {
                        runnable.run();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            }
        });
    }

    public int getCount() {
        return draftList.size();
    }

    /**
     * Positions out of range, negative ones included, give null rather than an exception.
     */
    public ProjectDraftX getDraft(int position) {
        synchronized (draftList) {
            if (position >= 0 && position < draftList.size()) {
                return draftList.get(position);
            } else {
                return null;
            }
        }
    }

    public String getDraftBackupFolder() {
        checkCreateFolder();
        return draftBackupFolder;
    }

    public String getDraftFolder() {
        checkCreateFolder();
        return draftFolder;
    }

    /**
     * After shutdown, deletions already queued still run, but the executor rejects any further
     * delProjectDraft calls on this manager.
     */
    public void release() {
        isStop = true;
        executorService.shutdown();
        draftManager = null;
    }

    /**
     * Appends scanned drafts after whatever is already in draftList instead of replacing it, so
     * drafts added earlier stay in front. If the folder holds no readable drafts, restoreDraftList
     * stays empty and a later call scans and appends again.
     */
    public void restoreDrafts() {
        checkCreateFolder();
        if (restoreDraftList.size() == 0) {
            List<ProjectDraftX> l = new ArrayList<>();
            File draftFolderFile = new File(draftFolder);
            File[] drafts = draftFolderFile.listFiles();
            if (drafts != null) {
                for (File dir : drafts) {
                    if (isStop) {
                        break;
                    }
                    try {
                        // An entry that fails to open is skipped; the rest still load.
                        l.add(ProjectDraftX.OpenDraft(dir.getAbsolutePath()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!isStop) {
                try {
                    // newest first: draft file names are timestamps
                    Collections.sort(l, (o1, o2) -> {
                        try {
                            long t1 = Long.parseLong(o1.getDraftFileName());
                            long t2 = Long.parseLong(o2.getDraftFileName());
                            return Long.compare(t2, t1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return 0;

                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                restoreDraftList = l;
                synchronized (draftList) {
                    draftList.addAll(l);
                }
            }
        }
    }

    /**
     * Unlike restoreDrafts, this rescans on every call and replaces the whole list, dropping
     * drafts added with addProjectDraft that are not on disk.
     */
    public void searchNativeDrafts() {
        checkCreateFolder();
        List<ProjectDraftX> l = new ArrayList<>();
        File draftFolderFile = new File(draftFolder);
        File[] drafts = draftFolderFile.listFiles();
        if (drafts != null) {
            for (File dir : drafts) {
                if (isStop) {
                    break;
                }
                try {
                    l.add(ProjectDraftX.OpenDraft(dir.getAbsolutePath()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (!isStop) {
            try {
                // newest first: draft file names are timestamps
                Collections.sort(l, (o1, o2) -> {
                    try {
                        long t1 = Long.parseLong(o1.getDraftFileName());
                        long t2 = Long.parseLong(o2.getDraftFileName());
                        return Long.compare(t2, t1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return 0;

                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            synchronized (draftList) {
                // Clearing and refilling happen under one lock, so getDraft never sees a
                // half-filled list.
                draftList.clear();
                draftList.addAll(l);
            }
        }
    }
}

/*
 * Keeps the draft currently being edited in a static field and runs saving, undo, redo and
 * replacement of mementos on a single worker thread, so the tasks run one at a time in submission
 * order. isLoading is raised while a task runs, and most entry points return at once while it is
 * true. The flag is only raised once a task starts, so calls made before that still queue. Undo
 * and redo read a memento from the draft and restore it into the given project on the worker
 * thread, then notify the listener.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.mementos;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.mementos.ProjectXMeo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 草稿管理器的持有者
 */
public class ProjectDraftXHolder {

    public interface DraftOperateListener {
        /**
         * Called on the worker thread, not on the caller's thread.
         */
        void draftOperateFinish();
    }


    private static ProjectDraftX projectDraftX;

    private static boolean isLoading;

    /**
     * One thread runs every task in turn, so cursor moves and file writes on ProjectDraftX from
     * different tasks never interleave.
     */
    private static ExecutorService executorService = Executors.newFixedThreadPool(1);


    /**
     * 获取草稿
     *
     * @return 草稿对象
     */
    public static ProjectDraftX GetProjectDraft() {
        return projectDraftX;
    }

    /**
     * 设置草稿
     *
     * @param draftX 草稿
     */
    public static void SetProjectDraft(ProjectDraftX draftX) {
        projectDraftX = draftX;
    }

    /**
     * 用草稿保存一份memento的备忘录
     *
     * @param projectX 项目
     */
    public static void SaveMementosToDraft(ProjectX projectX, DraftOperateListener listener) {
        // Skipped without calling the listener while another task is running.
        if (isLoading) {
            return;
        }
        executorService.execute(() -> {
            if (projectDraftX != null && projectX != null) {
                isLoading = true;

                // A project without a root material saves nothing but still notifies.
                if (projectX.getRootMaterial() == null) {
                    isLoading = false;
                    if (listener != null) {
                        listener.draftOperateFinish();
                    }
                    return;
                }
                // The project stays locked while the memento is pushed, so creation and writing
                // happen under both locks.
                synchronized (projectX) {
                    ProjectXMeo projectXMeo = projectX.createMemento();
                    if (projectXMeo != null) {
                        synchronized (projectDraftX) {
                            projectDraftX.pushMemento(projectXMeo);
                        }
                    }
                }
            }
            isLoading = false;
            // The listener runs after every executed save, including when the draft or project is
            // null.
            if (listener != null) {
                listener.draftOperateFinish();
            }
        });

    }

    /**
     * 撤销
     *
     * @param videoProject 项目
     */
    public static void UndoOperation(ProjectX videoProject, DraftOperateListener listener) {
        if (isLoading) {
            return;
        }
        // The draft is captured at call time, so a later SetProjectDraft does not change which
        // draft this undo uses.
        ProjectDraftX draftX = projectDraftX;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                if (draftX != null) {
                    isLoading = true;
                    ProjectXMeo projectXMeo = draftX.undoMemento();
                    if (projectXMeo != null) {
                        videoProject.restoreFromMemento(projectXMeo);
                        // Notified only when a memento was restored; at the first memento the
                        // listener is not called.
                        if (listener != null) {
                            listener.draftOperateFinish();
                        }
                    }
                    isLoading = false;
                }
            }
        });

    }

    /**
     * 重做
     *
     * @param videoProject 项目
     */
    public static void ReUndoOperation(ProjectX videoProject, DraftOperateListener listener) {
        if (isLoading) {
            return;
        }
        ProjectDraftX draftX = projectDraftX;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                if (draftX != null) {
                    isLoading = true;
                    // Returns null when no later memento exists, and then the listener is not
                    // called.
                    ProjectXMeo projectXMeo = draftX.reUndoMemento();
                    if (projectXMeo != null) {
                        videoProject.restoreFromMemento(projectXMeo);
                        if (listener != null) {
                            listener.draftOperateFinish();
                        }
                    }
                    isLoading = false;
                }
            }
        });
    }

    /**
     * Unlike SaveMementosToDraft, the project lock is released before the draft lock is taken, and
     * no listener is notified.
     */
    public static void ReplaceLatestMemento(ProjectX projectX) {
        if (isLoading) {
            return;
        }
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                if (projectDraftX == null || projectX == null) {
                    return;
                }
                isLoading = true;
                ProjectXMeo projectXMeo = null;
                synchronized (projectX) {
                    projectXMeo = projectX.createMemento();
                }
                if (projectXMeo != null) {
                    synchronized (projectDraftX) {
                        projectDraftX.replaceLatestMemento(projectXMeo);
                    }
                }
                isLoading = false;
            }
        });
    }

    /**
     * Runs regardless of isLoading and never sets it or takes locks; the runnable runs on the
     * worker thread, and only when both draft and project are non-null.
     */
    public static void ReplaceLatestMemento(ProjectX projectX, Runnable runnable) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                if (projectDraftX != null && projectX != null) {
                    ProjectXMeo projectXMeo = projectX.createMemento();
                    if (projectXMeo != null) {
                        projectDraftX.replaceLatestMemento(projectXMeo);
                    }
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            }
        });
    }

    public static boolean isIsLoading() {
        return isLoading;
    }
}

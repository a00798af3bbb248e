/*
 * Builds the edit screen's top bar with a back button, an undo button and a redo button.
 * setProjectX binds the activity and project that every action reads, and its first call to
 * updateUndoButtonState is what attaches the undo and redo listeners. Undo and redo share one
 * flow: both listeners are detached, ProjectDraftXHolder steps the draft, and 300 ms after its
 * callback the buttons are refreshed, a MATERIAL_CHANGE event tagged restore_from_draft is fired
 * and the progress dialog closes. Back opens a confirmation or a draft cleanup chosen by project
 * kind, and each path that leaves the editor goes through quitEdit.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.view.MaterialPlayView;

import com.fentalix.onlinemusic.R;

import app.playback.ProjectEditor;

import videoeditor.vlogeditor.youtubevlog.vlogstar.SlideProjectX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.SysConfig;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.ProjectDraftX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.ProjectDraftXHolder;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.ProjectDraftXManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.ConfirmDialog;

/**
 * 视频编辑界面顶部控制条
 */
public class VideoTopView extends ConstraintLayout {

  /**
   * Bound to the main looper so work posted from draft callbacks runs on the UI thread.
   * removeCallbacksAndMessages(null) in the type 4 path clears everything pending here, not just
   * the delayed progress dialog.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());
  private EditActivity activityX;
  private ProjectEditor baseProjectX;
  //back
  private View backBtn;
  //redo & undo
  private View undoBtn;
  private ImageView undoImage;
  private View reUndoBtn;
  private ImageView reUndoImage;

  public VideoTopView(Context context) {
    this(context, null);
  }

  public VideoTopView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public VideoTopView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  /**
   * Releases the activity's MaterialPlayView before leaving, returning quietly if the activity,
   * the play view or the material view is missing.
   */
  private void destroyRenderer() {
    if (activityX == null) {
      return;
    }
    VideoPlayViewX playView = activityX.getPlayView();
    if (playView == null) {
      return;
    }
    if (playView.getMaterialPlayView() == null) {
      return;
    }
    MaterialPlayView materialPlayView = playView.getMaterialPlayView();
    if (materialPlayView == null) {
      return;
    }
    materialPlayView.release();
  }

  private void initView() {
    LayoutInflater.from(getContext()).inflate(R.layout.video_top_view, this);

    backBtn = findViewById(R.id.btn_back);
    //redo & undo
    undoBtn = findViewById(R.id.btn_undo);
    undoImage = findViewById(R.id.img_undo);
    reUndoBtn = findViewById(R.id.btn_redo);
    reUndoImage = findViewById(R.id.img_redo);
    if (SysConfig.isArabic) {//阿拉伯语,左右倒置
      setScaleBack();
    }
  }

  /**
   * Detaching both listeners makes repeat taps do nothing while a draft step is running;
   * updateUndoButtonState reattaches them afterwards.
   */
  private void invalidUndoButtons() {
    undoBtn.setOnClickListener(null);
    reUndoBtn.setOnClickListener(null);
  }

  private void quitEdit() {
    destroyRenderer();

    activityX.quitEditProject();
  }

  /**
   * Same flow as undoOperation except that it calls ReUndoOperation.
   */
  private void reUndoOperation() {
    invalidUndoButtons();

    if (activityX != null) {
      activityX.unAllSelectMaterial();
      if (!ProjectDraftXHolder.isIsLoading()) {
        activityX.showProcessDialog();
      }
    }
    ProjectDraftXHolder.ReUndoOperation(baseProjectX, () -> {
      // After the holder finishes, the refresh, event and dismissal wait 300 ms;
      // updateUndoButtonState posts again, so the buttons come back one message later still.
      handler.postDelayed(() -> {
        updateUndoButtonState();
        baseProjectX.notifyProjectEvent(
            ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("restore_from_draft"));
        activityX.dismissProcessDialog();
      }, 300);
    });
  }

  /**
   * Redraws the back icon through a mirror matrix; for a 48 px wide icon, x 0 maps to -0 and then
   * to 48, and x 48 maps to -48 and then to 0.
   */
  private void setScaleBack() {
    ImageView img_back = findViewById(R.id.img_back);
    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.video_top_back_icon);
    Bitmap rBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
    Canvas canvas = new Canvas(rBitmap);
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    Matrix matrix = new Matrix();
    matrix.setScale(-1, 1); // 镜像水平翻转
    matrix.postTranslate(bitmap.getWidth(), 0); // 将镜像后的图片移回来
    canvas.drawBitmap(bitmap, matrix, paint);
    img_back.setImageBitmap(rBitmap);
  }

  private void undoOperation() {
    invalidUndoButtons();

    if (activityX != null) {
      activityX.unAllSelectMaterial();
      if (!ProjectDraftXHolder.isIsLoading()) {
        activityX.showProcessDialog();
      }
    }
    ProjectDraftXHolder.UndoOperation(baseProjectX, () -> {
      handler.postDelayed(() -> {
        updateUndoButtonState();
        baseProjectX.notifyProjectEvent(
            ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("restore_from_draft"));
        activityX.dismissProcessDialog();
      }, 300);
    });
  }

  public EditActivity getActivityX() {
    return activityX;
  }

  /**
   * The dialogs' cancel listeners call this again to put the same back handler in place.
   */
  public void setBackBtnListener() {
    if (backBtn == null) {
      return;
    }
    backBtn.setOnClickListener(v -> {
      showDialogCancel();
    });
  }

  public void setProjectX(EditActivity activity, ProjectEditor baseProjectX) {
    this.activityX = activity;
    this.baseProjectX = baseProjectX;
    updateUndoButtonState();
  }

  /**
   * Calls activityX.pause() first, then branches: a slide project gets a yes/no dialog, type 5 a
   * keep-or-discard dialog, and type 4 a cleanup of expired mementos; any other type only pauses.
   */
  public void showDialogCancel() {
    if (activityX == null) {
      return;
    }
    activityX.pause();
    if (baseProjectX instanceof SlideProjectX) {
      ConfirmDialog dialog = new ConfirmDialog(activityX, R.layout.confirm_delete_dialog);
      dialog.setOnCancelListener(dialog1 -> {
        this.setBackBtnListener();
      });
      dialog.setOnButtonClickListener(v -> {
        if (v.getId() == R.id.no) {
          dialog.dismiss();
        } else if (v.getId() == R.id.yes) {
          dialog.dismiss();
          quitEdit();
        }
      });
      this.post(dialog::show);
    } else {
      int projectType = activityX.getProjectType();
      ProjectDraftX projectDraft = ProjectDraftXHolder.GetProjectDraft();
      // Type 5: "no" deletes the current draft before leaving, while "yes" keeps it and clears
      // isReleaseReverse. Each branch clears the button listener first, so a second tap during the
      // delete cannot run the exit twice.
      if (projectType == 5) {
        ConfirmDialog dialog = new ConfirmDialog(activityX);
        dialog.setOnCancelListener(dialog1 -> {
          this.setBackBtnListener();
        });
        dialog.setOnButtonClickListener(v -> {
          if (v.getId() == R.id.no) {
            dialog.setOnButtonClickListener(null);
            if (projectDraft != null) {
              // The delete ends in a callback, so dismissal and exit are posted to the main
              // handler; with no draft the exit happens at once.
              ProjectDraftXManager.getInstance().delProjectDraft(projectDraft, () -> {
                handler.post(() -> {
                  dialog.dismiss();
                  quitEdit();
                });
              });
            } else {
              dialog.dismiss();
              quitEdit();
            }
          } else if (v.getId() == R.id.yes) {
            dialog.setOnButtonClickListener(null);
            dialog.dismiss();
            activityX.isReleaseReverse = false;
            quitEdit();
          }
        });
        this.post(dialog::show);
      } else if (projectType == 4) {
        if (projectDraft != null) {
          handler.postDelayed(() -> {
            activityX.showProcessDialog();
          }, 600);
          new Thread(() -> {
            projectDraft.deleteExpiredMeo();

            this.post(() -> {
              handler.removeCallbacksAndMessages(null);
              activityX.dismissProcessDialog();
              activityX.setResult(EditActivity.BACK_TO_DRAFT);
              quitEdit();
            });
          }).start();
        } else {
          activityX.setResult(EditActivity.BACK_TO_DRAFT);
          quitEdit();
        }
      }
    }
  }

  /**
   * Slide projects hide both buttons. Otherwise redo is live while nowDraftIndex < draftCount.
   * Undo is live unless the index is 1, or, at the last draft, unless draftCount is 1. So index 3
   * of 5 enables both, 1 of 5 enables redo only, 5 of 5 undo only, and 1 of 1 neither.
   */
  public void updateUndoButtonState() {
    if (baseProjectX instanceof SlideProjectX) {
      undoBtn.setVisibility(View.GONE);
      reUndoBtn.setVisibility(View.GONE);
    } else {
      undoBtn.setVisibility(View.VISIBLE);
      reUndoBtn.setVisibility(View.VISIBLE);
      ProjectDraftX nowProjectDraft = ProjectDraftXHolder.GetProjectDraft();
      // With no draft nothing changes here, so listeners cleared by invalidUndoButtons stay
      // cleared.
      if (nowProjectDraft != null) {
        this.handler.post(() -> {
          if (nowProjectDraft.getNowDraftIndex() < nowProjectDraft.getDraftCount()) {
            reUndoBtn.setVisibility(VISIBLE);
            reUndoBtn.setOnClickListener((v) -> {
              this.reUndoOperation();
            });
            this.reUndoImage.setImageResource(R.mipmap.redo_enabled);
            if (nowProjectDraft.getNowDraftIndex() == 1) {
              this.undoBtn.setOnClickListener((v) -> {
              });
              this.undoImage.setImageResource(R.mipmap.undo_disabled);
            } else {
              this.undoBtn.setOnClickListener((v) -> {
                this.undoOperation();
              });
              this.undoImage.setImageResource(R.mipmap.undo_enabled);
            }
          } else {
            // Disabled buttons get an empty listener rather than null, so taps are consumed but do
            // nothing.
            this.reUndoBtn.setOnClickListener((v) -> {
            });
            this.reUndoImage.setImageResource(R.mipmap.redo_disabled);
            if (nowProjectDraft.getDraftCount() > 1) {
              this.undoBtn.setOnClickListener((v) -> {
                this.undoOperation();
              });
              this.undoImage.setImageResource(R.mipmap.undo_enabled);
            } else {
              this.undoBtn.setOnClickListener((v) -> {
              });
              this.undoImage.setImageResource(R.mipmap.undo_disabled);
            }
          }
        });
      }
    }
  }

}

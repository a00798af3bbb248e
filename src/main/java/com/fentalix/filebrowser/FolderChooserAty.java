/*
 * An Android activity for picking a directory. It starts from a list of storage roots: internal
 * storage plus at most one removable volume, found by reflection. Tapping a folder descends into
 * it and pushes the current scroll offset; the folder-back button or the back key pops that offset
 * and goes up, and returns to the roots list once it reaches a root. The select button, or the
 * dialog shown for folders on a removable volume, finishes with extras "data" (the chosen path)
 * and "rootPath" (its storage root). While currentFolder is null, the roots list is shown and the
 * control bars are hidden.
 */
package com.fentalix.filebrowser;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.fentalix.filebrowser.adapter.CustomAdapter;
import com.fentalix.filebrowser.dialog.ConfirmDialog;
import com.fentalix.filebrowser.dialog.InputDialog;
import com.fentalix.filebrowser.font.AppFonts;
import com.fentalix.filebrowser.model.FileItem;
import com.fentalix.filebrowser.view.ScrollRecycler;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mobi.alriro.lib.sysutillib.ScreenUtil;

public class FolderChooserAty extends AppCompatActivity {
	private ScrollRecycler recyclerView;
	private CustomAdapter adapter;
	private LinearLayoutManager layoutManager;

	private TextView pathText; // 路徑顯示bar
	private View centerLayout;
	private View controlLayout;
	private View noDataLayout;
	private View folderBackButton;
	private View addFolderButton;
	private View selectButton;

	/**
	 * Backing list held by the adapter; it is cleared and refilled in place and then
	 * notifyDataSetChanged is called, so it must never be reassigned.
	 */
	private List<FileItem> folderItems  = new ArrayList<FileItem>();;
	/**
	 * Roots added by showRoots; their paths are matched by substring to tell whether a folder lies
	 * on a root and whether that root is removable.
	 */
	private List<FileItem> rootItems = new ArrayList<FileItem>();

	/**
	 * Null means the roots list is on screen; the back button, back key, select and updateControls
	 * all branch on this.
	 */
	private File currentFolder = null;
	/**
	 * Stack of saved scroll offsets with the newest at index 0; descending into a folder inserts
	 * at 0, going back removes from 0.
	 */
	private List<Integer> scrollPositions = new ArrayList<Integer>();
	private StorageManager storageManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		//android 9.0适配刘海屏
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
			//将Window延伸至刘海屏区域--并不保证刘海屏元素与当前View重叠
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
		}

		ActionBar actionBar = getActionBar();
		if(actionBar!=null) {
			actionBar.hide();
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.aty_filebrowser);

		// 初始化文件列表视图
		recyclerView = findViewById(R.id.recycler_view);
		pathText = findViewById(R.id.this_path);
		centerLayout = findViewById(R.id.layout_center);
		controlLayout = findViewById(R.id.layout_control);
		folderBackButton = findViewById(R.id.btn_folder_back);
		selectButton = findViewById(R.id.btn_select);
		addFolderButton = findViewById(R.id.btn_add_folder);
		noDataLayout = findViewById(R.id.layout_no_data);
		// From Android P on, the cutout is read from window insets after layout; older versions
		// rely on the ScreenUtil callback. Both paths push the title bar down by the notch height.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			setNotchParams();
		}else{
			ScreenUtil.checkNotch(this, new ScreenUtil.NotchCallback() {
				@Override
				public void onHasNotch() {
					setTitleLocation();
				}
			});
		}
		// A TextView marquee only scrolls while the view is selected, so long paths can scroll if
		// the layout enables marquee.
		pathText.setSelected(true);

		findViewById(R.id.btn_back).setOnClickListener(clickListener);
		folderBackButton.setOnClickListener(clickListener);
		selectButton.setOnClickListener(clickListener);
		addFolderButton.setOnClickListener(clickListener);

		adapter = new CustomAdapter(folderItems, this);

		adapter.setOnItemClickListener(new CustomAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(FileItem model, int position) {
				// 点击后进入文件夹，刷新列表
				if(model==null&&model.getFile()==null){
					return;
				}
				// On API 19+, a tap on a folder under a removable root does not descend. For each
				// app external files directory whose path contains that root's path, a
				// ConfirmDialog is shown for it. The method then returns whether a dialog appeared
				// or not. Example: root /storage/ABCD-1234 matches a files dir
				// /storage/ABCD-1234/Android/data/…/files.
				if(Build.VERSION.SDK_INT >= 19) {
					for (int i = 0; i < rootItems.size(); i++) {
						if (rootItems.get(i).isRemovable()) {
							if (rootItems.get(i).getFile() == null || rootItems.get(i).getFile().getAbsolutePath() == null) {
								continue;
							}
							if (model.getFile().getAbsolutePath().contains(rootItems.get(i).getFile().getAbsolutePath())) {
								File[] appFilesDirs = getExternalFilesDirs("");
								if (appFilesDirs == null && appFilesDirs.length <= 0) {
									appFilesDirs = new File[]{getExternalFilesDir("")};
								}
								// Stops at the first null entry; getExternalFilesDirs reports
								// unavailable volumes as null.
								for (int j = 0; j < appFilesDirs.length; j++) {
									if (appFilesDirs[j] == null) {
										break;
									}
									if (appFilesDirs[j].getAbsolutePath().
											contains(rootItems.get(i).getFile().getAbsolutePath())) {
										final ConfirmDialog confirmDialog = new ConfirmDialog(FolderChooserAty.this, appFilesDirs[j], rootItems.get(i).getFile());
										confirmDialog.setListener(new ConfirmDialog.DialogListener() {
											@Override
											public void onClickLeft(View view) {
												confirmDialog.dismiss();
											}

											@Override
											public void onClickRight(View view) {
												// The dialog's chosen directory is returned with the
												// same two extras the select button uses.
												confirmDialog.dismiss();
												//输出结果
												if (confirmDialog.getSelectedDir() != null) {
													String settedPath = confirmDialog.getSelectedDir().getAbsolutePath();
													if (settedPath == null || settedPath.equals("")) {
														return;
													}
													getIntent().putExtra("data", settedPath);
													getIntent().putExtra("rootPath", confirmDialog.getRootDir().getAbsolutePath());
													setResult(RESULT_OK, getIntent());
													finish();
												}
											}
										});
										confirmDialog.show();
									}
								}
								return;
							}
						}
					}
				}
					// Descend: save the current offset at the front of the stack and open the new
					// folder at the top.
					currentFolder = model.getFile();
					scrollPositions.add(0, takeScrollOffset());
					loadFolder(0);
			}
		});
		recyclerView.setAdapter(adapter);
		layoutManager = new LinearLayoutManager(this);
		layoutManager.findFirstCompletelyVisibleItemPosition();
		recyclerView.setLayoutManager(layoutManager);
		// 设置字体
		setTextFace(R.id.top_text, R.id.text_back, R.id.text_new_folder,
				R.id.text_select, R.id.this_path, R.id.text_no_folder_yet);
	}

	/**
	 * Reads the offset ScrollRecycler has tracked, then zeroes it so counting starts fresh for the
	 * folder about to load.
	 */
	private int takeScrollOffset() {
		int offset = recyclerView.getScroll();
		recyclerView.setScroll(0);
		return offset;
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_back){
				// 退出当前Activity
				finish();
			}else if (id == R.id.btn_folder_back) {
				// 返回上一级，或回到根目录列表
				if (currentFolder == null) {
					showRoots();
					return;
				}
				String curPath = currentFolder.getAbsolutePath();
				// 当返回到根目录时，返回到根目录列表
				for (int i = 0; i < rootItems.size(); i++) {
					if (curPath.equals(rootItems.get(i).getFile().getAbsolutePath())) {
						currentFolder = null;
					}
				}
				if (currentFolder != null) {
					// Otherwise move to the parent and restore the offset saved when we descended;
					// an empty stack gives offset 0.
					currentFolder = currentFolder.getParentFile();
					int scrollOffset = 0;
					if (scrollPositions != null && !scrollPositions.isEmpty()) {
						scrollOffset = scrollPositions.get(0);
						scrollPositions.remove(0);
					}
					loadFolder(scrollOffset);
				}else {
					showRoots();
				}
			} else if (id == R.id.btn_add_folder) {
				// 创建新目录
				if(currentFolder != null) {
					final InputDialog inputDialog = new InputDialog(FolderChooserAty.this);
					inputDialog.setListener(new InputDialog.DialogListener() {
						@Override
						public void onClickRight(View view) {
							// 得到对话框内容
							String folderName = inputDialog.getText();

							if (null == folderName || folderName.equals("")) {
								Toast.makeText(FolderChooserAty.this,
										getResources().getString(R.string.pleast_input_folder_name), Toast.LENGTH_SHORT).show();
								return;
							}

							// 得到新文件
							File newFolder = new File(currentFolder.getAbsoluteFile() + File.separator + folderName + File.separator);

							// 是否有同名的文件夹
							if (!newFolder.exists()) {
								// If mkdirs fails, nothing is shown and the dialog stays open.
								if (!newFolder.mkdirs()) {
									return;
								}
								showCreatedFolder(folderName);
								inputDialog.dismiss();
							} else {
								// 有同名文件夹给出提示
								Toast.makeText(FolderChooserAty.this,
										getResources().getString(R.string.folder_is_exists), Toast.LENGTH_SHORT).show();
							}

						}

						@Override
						public void onClickLeft(View view) {
							inputDialog.dismiss();
						}
					});
					inputDialog.show();
					inputDialog.showKeyboard();
				}
			} else if (id == R.id.btn_select) {
				// Selection is only possible inside a folder; the root path comes from
				// findCurrentRoot.
				if(currentFolder == null)
					return;
				String settedPath = currentFolder.getAbsolutePath();
				if (settedPath == null || settedPath.equals("")) {
					return;
				}
				getIntent().putExtra("data", settedPath);
				getIntent().putExtra("rootPath", findCurrentRoot().getAbsolutePath());
				setResult(RESULT_OK, getIntent());
				finish();
			}
		}

	};

	/**
	 * Rejects hidden entries and non-directories; it is used both for listing a folder and for
	 * counting each child's subfolders.
	 */
	FilenameFilter folderFilter = new FilenameFilter(){

		@Override
		public boolean accept(File dir, String filename) {
			File sel = new File(dir, filename);
			if(sel.isHidden())
				return false;
			// 只显示文件夹
			return sel.isDirectory();
		}

	};


	/**
	 * Reloads the current folder, then scrolls to the last item whose name matches; if none
	 * matches, index stays 0.
	 */
	private void showCreatedFolder(String folderName) {
		loadFolder(0);
		int index = 0;
		for(int i = 0; i < folderItems.size(); i++) {
			if(folderName.equals(folderItems.get(i).getFile().getName()))
				index = i;
		}
		recyclerView.smoothScrollToPosition(index);
		Toast.makeText(FolderChooserAty.this,
				getResources().getString(R.string.create_folder_success), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Builds the roots list: internal storage first, then the removable path from
	 * getStoragePaths(true), and the latter only when external storage state is MEDIA_MOUNTED.
	 */
	private void showRoots() {
		folderItems.clear();
		FileItem item = new FileItem(Environment.getExternalStorageDirectory());
		item.setRoot(true);
		item.setName(getResources().getString(R.string.internal_storage));
		item.setIcon(R.mipmap.ic_phone);
		item.setRemovable(false);
		folderItems.add(item);
		rootItems.add(item);
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			List<String> storagePaths = getStoragePaths(true);
			for (int i = 0; i < storagePaths.size(); i ++) {
				item = new FileItem(new File(storagePaths.get(i)));
				item.setIcon(R.mipmap.ic_sdcard);
				item.setRoot(true);
				item.setRemovable(true);
				item.setName(getResources().getString(R.string.sd_memory_card));
				folderItems.add(item);
				rootItems.add(item);
			}
		}

		adapter.notifyDataSetChanged();

		pathText.setText("/");
		updateControls();
	}
	/**
	 * Returns the first root whose path is a substring of the current path, so rootItems order
	 * decides ties; null when none matches.
	 */
	private File findCurrentRoot() {
		for(int i = 0; i < rootItems.size(); i++) {
			if(currentFolder.getAbsolutePath().contains(rootItems.get(i).getFile().getAbsolutePath())) {
				return rootItems.get(i).getFile();
			}
		}
		return null;
	}

	/**
	 * Fonts are left unchanged when AppFonts.typeface is null.
	 */
	private void setTextFace(int ...resId) {
		if (AppFonts.typeface != null) {
			for(int id : resId) {
				((TextView)findViewById(id)).setTypeface(AppFonts.typeface);
			}
		}
	}

	/**
	 * 修改title的位置
	 */
	private void setTitleLocation() {
		View titleBar = findViewById(R.id.title_bar);
		LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) titleBar.getLayoutParams();
		rlp.topMargin += ScreenUtil.getNotchHeight(FolderChooserAty.this);
		titleBar.setLayoutParams(rlp);
	}

	//返回存储路径
	private List<String> getStoragePaths(boolean mustIsRemovable) {
		List<String> storagePathList = new ArrayList<String>();
		storageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
		try {
			// 使用反射调用getVolumeList()方法
			@SuppressWarnings("rawtypes")
			Class storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
			@SuppressWarnings({ "unchecked", "JavaReflectionMemberAccess" })
			Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
			@SuppressWarnings("unchecked")
			Method getPath = storageVolumeClazz.getMethod("getPath");
			Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
			Object result = getVolumeList.invoke(storageManager);
			for (int i = 0; i < Array.getLength(result); i++) {
				Object storageVolumeElement = Array.get(result, i);
				String path = (String) getPath.invoke(storageVolumeElement);
				boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);
				if (mustIsRemovable == removable) {
					storagePathList.add(path);
					//隐藏多个sd 卡，只留一个
					return storagePathList;
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return storagePathList;
	}

	/**
	 * The center and control bars only make sense inside a folder.
	 */
	private void updateControls() {
		if (currentFolder == null) {
			centerLayout.setVisibility(View.GONE);
			controlLayout.setVisibility(View.GONE);
		}else {
			centerLayout.setVisibility(View.VISIBLE);
			controlLayout.setVisibility(View.VISIBLE);
		}
	}
	// 显示文件夹
	private void loadFolder(int scrollOffset) {
		// Separators become ">" and the leading one is dropped: "/storage/emulated/0" becomes
		// ">storage>emulated>0", then "storage>emulated>0".
		final String path = currentFolder.getAbsolutePath().replaceAll(File.separator, ">");
		String shortPath = path.replaceFirst(">", "");

		pathText.setText(shortPath);

		// If the folder cannot be listed, the method returns here with the new path text but the
		// previous items still shown.
		File[] fs = currentFolder.listFiles(folderFilter);
		if (fs == null) {
			return;
		}

		folderItems.clear();
		for (int i = 0; i < fs.length; i++) {
			FileItem item = new FileItem(fs[i]);
			item.setIcon(R.mipmap.ic_folder);
			item.setName(fs[i].getName());
			File f = fs[i];
			// Each entry shows its own subfolder count, for example "3 " plus the item string; an
			// unreadable child shows "0 ".
			File[] currentFiles = f.listFiles(folderFilter);
			String currentFilesNum = "0 " + getResources().getString(R.string.item);
			if (currentFiles != null) {
				currentFilesNum = currentFiles.length + " " + getResources().getString(R.string.item);
			}
			item.setItemCount(currentFilesNum);
			// Items whose state is "-1" are left out of the list.
			if(!item.getState().equals("-1")) {
				folderItems.add(item);
			}
		}

		// Sorts by file name with String.compareTo, which is case-sensitive, so "Zeta" sorts
		// before "alpha".
		Collections.sort(folderItems, new NameComparator(2));

		adapter.notifyDataSetChanged();
		// Restores the offset popped by the back action after the adapter has rebound the new
		// items.
		if (scrollOffset != 0)
			recyclerView.scrollBy(0, scrollOffset);
		// An empty folder shows the no-data layout in place of the list.
		if (folderItems != null && folderItems.size() > 0) {
			noDataLayout.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
		}else {
			noDataLayout.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
		}
		updateControls();
	}
	/**
	 * 根据名字排序
	 *
	 */
	class NameComparator implements Comparator<FileItem> {

		NameComparator(int order) {
		}

		/**
		 * 返回1是大于，返回-1是小于
		 */
		@Override
		public int compare(FileItem item1, FileItem item2) {

			// Maps the name comparison to exactly 1, -1 or 0.
			if (item1.getFile().getName().compareTo(item2.getFile().getName()) > 0)
				return 1;
			else if (item1.getFile().getName().compareTo(item2.getFile().getName()) < 0)
				return -1;
			else
				return 0;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While inside a folder, back behaves like the folder-back button and the event is not
		// passed on; on the roots list, default handling applies.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(currentFolder != null) {
				folderBackButton.performClick();
				return false;
			}else
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the roots only when no folder is open, so coming back to the activity keeps the
		// folder being browsed.
		if(currentFolder == null) {
			showRoots();
		}
	}


	/**
	 * Posting to the decor view defers the check until the view is attached, when root window
	 * insets can be read; the title moves only if the cutout has bounding rects.
	 */
	@TargetApi(28)
	public void setNotchParams() {

		final View decorView = getWindow().getDecorView();
		if (decorView != null) {
			decorView.post(new Runnable() {
				@Override
				public void run() {
					DisplayCutout displayCutout = null;

					WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
					if (rootWindowInsets != null) {
						displayCutout = rootWindowInsets.getDisplayCutout();
						if (displayCutout != null) {
							List<Rect> rects = displayCutout.getBoundingRects();
							if (rects == null || rects.size() == 0) {
								return;
							} else {
								setTitleLocation();
							}
						}
					}
				}
			});
		}
	}
}

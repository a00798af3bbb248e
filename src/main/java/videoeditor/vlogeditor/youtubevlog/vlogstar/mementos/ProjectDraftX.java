/*
 * Stores one editing draft as a folder named by a millisecond timestamp. Inside it, a file called
 * 0000 holds the display name, and numbered files 0001, 0002 and so on each hold one
 * Java-serialized project memento, optionally mirrored into a backup folder. The static factories
 * either create a fresh folder or open an existing one, in which case iniDraftCount rebuilds the
 * counters from the folder listing. The 1-based cursor nowDraftIndex and draftCount drive undo,
 * redo and push; push deletes every file after the cursor before appending, so redo history is
 * gone once a new state is saved. nowProjectMemento caches the memento last written or read.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.mementos;

import android.text.TextUtils;

import biz.renvania.ffplayerlibx.mementos.ProjectXMeo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import mobi.alriro.ffplayerlib.mementos.ProjectMemento;

import util.DraftTimestampCheck;

/**
 * 草稿数据结构, 用于管理草稿的获取
 */
public class ProjectDraftX {


    private static final String DRAFT_NAME_FILE = "0000";
    /**
     * Zero-pads memento numbers to four digits, so format(3) gives "0003"; names then sort and
     * parse back as integers, and 10000 simply grows to five digits.
     */
    DecimalFormat format = new DecimalFormat(DRAFT_NAME_FILE);


    /**
     * 创建草稿
     *
     * @return 草稿对象
     */
    public static ProjectDraftX CreateDraft() {
        ProjectDraftX projectDraftX = new ProjectDraftX();
        // Passing null makes create fall back to a name formatted from the folder timestamp.
        return projectDraftX.create(null);
    }


    /**
     * 创建草稿
     *
     * @return 草稿对象
     */
    public static ProjectDraftX CreateDraft(String reference) {
        return new ProjectDraftX().create(reference);
    }

    /**
     * 根据草稿路径打开草稿
     *
     * @param draftPath 草稿路径
     * @return 草稿对象
     */
    public static ProjectDraftX OpenDraft(String draftPath) {
        ProjectDraftX projectDraftX = new ProjectDraftX();
        // If the folder is missing or empty, both counters end at zero and no memento can be
        // loaded.
        return projectDraftX.open(draftPath);
    }


    protected ProjectDraftX() {
    }

    private String draftPath;   // 草稿路径
    /**
     * Set by create when the manager has a backup folder; open leaves it null until writeDraftName
     * or delProjectDraft derives it from the same timestamp.
     */
    private String draftBackupPath;     // 草稿备份路径
    private String draftName;
    @Deprecated
    private boolean isChecked = false;    // 是否选中，默认是没有的
    /**
     * 1-based position of the current memento, ranging from 0 (none) to draftCount.
     */
    private int nowDraftIndex;    // 当前草稿的游标
    /**
     * Counts mementos only, not 0000, after both create and open.
     */
    private int draftCount;   // 草稿数量
    private String draftFileName;   //草稿当前的文件名  草稿路径最后一个部分
    /**
     * Last memento pushed or read from disk; a failed read leaves the previous value in place.
     */
    private ProjectXMeo nowProjectMemento;
    private boolean isNameChange;
    private boolean isNoResource;

    /**
     * 检查草稿的完好性
     * 实际上就是判断现在的Memento是否为空
     */
    public boolean checkDamage() {
        ProjectXMeo projectMemento = getNowMemento();
        // getNowMemento loads from disk when nothing is cached, so true means no memento exists at
        // the cursor or it could not be read.
        return projectMemento == null;
    }

    /**
     * 复制草稿
     *
     * @return 返回新草稿
     */
    public ProjectDraftX copyDraft() {
        ProjectDraftX newDraftX;
        // Checks the cached field rather than getNowMemento, so a draft whose memento was never
        // loaded or pushed yields null.
        if (nowProjectMemento == null) {
            return null;
        }
        // The copy's name comes from the display name stored in this draft's 0000 file.
        File fName = new File(getDraftPath() + "/" + DRAFT_NAME_FILE);
        try (
                BufferedReader reader = new BufferedReader(new FileReader(fName));
        ) {
            String line = null;
            StringBuilder name = new StringBuilder();
            // Lines are joined without their breaks, as in getRealDraftName.
            while ((line = reader.readLine()) != null) {
                name.append(line);
            }
            newDraftX = ProjectDraftX.CreateDraft(name + ".copy");
            // The copy becomes the holder's current draft before the memento is written; its
            // cursor starts at 0, so the push lands in 0001.
            ProjectDraftXHolder.SetProjectDraft(newDraftX);
            newDraftX.pushMemento(nowProjectMemento);
        } catch (IOException e) {
            SimpleDateFormat sdf0 = new SimpleDateFormat("yyyy_MM_dd_HH_mm", Locale.US);
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm", Locale.US);
            // When 0000 cannot be read, the name is rebuilt from the folder timestamp in the same
            // month/day hour:minute form create uses.
            newDraftX = ProjectDraftX.CreateDraft(sdf.format(Long.parseLong(draftFileName)) + ".copy");
            ProjectDraftXHolder.SetProjectDraft(newDraftX);
            newDraftX.pushMemento(nowProjectMemento);
        }
        return newDraftX;
    }

    /**
     * 生成草稿
     * 利用时间戳生成文件夹名称
     * 在路径下创建该文件夹
     *
     * @return 草稿对象
     */
    protected ProjectDraftX create(String reference) {
        // The current millisecond value becomes the folder name, which later lets getRealDraftName
        // rebuild a readable name from it.
        draftFileName = System.currentTimeMillis() + "";
        ProjectDraftXManager draftManager = ProjectDraftXManager.getInstance();
        draftPath = draftManager.getDraftFolder() + "/" + draftFileName;
        // 草稿备份文件夹是否存在，如果为null的话，就不备份
        if (draftManager.getDraftBackupFolder() != null) {
            draftBackupPath = draftManager.getDraftBackupFolder() + "/" + draftFileName;
        }

        File fDir = new File(draftPath);
        if (!fDir.exists()) {
            // mkdirs also creates missing parent folders; its result is not checked.
            fDir.mkdirs();
        }
        if (draftBackupPath != null) {
            File bDir = new File(draftBackupPath);
            if (!bDir.exists()) {
                bDir.mkdirs();
            }
        }

        // An empty string counts like null and falls back to the timestamp name.
        if (!TextUtils.isEmpty(reference)) {
            draftName = reference;
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm", Locale.US);
            draftName = sdf.format(Long.parseLong(draftFileName));
        }
        // Also writes the backup copy of 0000 when a backup path is known.
        writeDraftName(draftName);
        return this;
    }

    /**
     * 打开草稿
     * 根据路径设置草稿文件名并初始化草稿数量
     *
     * @param draftPath 草稿路径
     * @return 草稿对象
     */
    private ProjectDraftX open(String draftPath) {
        this.draftPath = draftPath;
        int index = draftPath.lastIndexOf("/");
        // Keeps only the segment after the last '/', the timestamp that create used as folder
        // name.
        draftFileName = draftPath.substring(index + 1);   // 得到时间戳
        // draftBackupPath and draftName stay unset for opened drafts.
        iniDraftCount();    // 初始化草稿数量
        return this;
    }

    /**
     * 删除草稿
     */
    public void delProjectDraft() {
        this.delFolder(draftPath);
        if (draftBackupPath != null) {
            this.delFolder(draftBackupPath);
            // A backup path set by create or writeDraftName is used as is.
            return;
        }

        // Opened drafts have no backup path yet, so it is rebuilt from the manager's backup folder
        // and the timestamp.
        String draftBackupFolder = ProjectDraftXManager.getInstance().getDraftBackupFolder();
        if (draftBackupFolder != null) {
            draftBackupPath = draftBackupFolder + "/" + draftFileName;
            this.delFolder(draftBackupPath);
        }
    }

    /**
     * 把草稿信息(draft-name)写入文件夹内
     */
    public void writeDraftName(String draftName) {
        File fName = new File(draftPath + "/" + DRAFT_NAME_FILE);
        FileOutputStream fNameOutputStream = null;
        try {
            fNameOutputStream = new FileOutputStream(fName);
            // getBytes uses the platform default charset, and FileReader in getRealDraftName reads
            // with the same default.
            fNameOutputStream.write(draftName.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fNameOutputStream != null) {
                try {
                    fNameOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // 把名称写入备份文件
        if (null == draftBackupPath) {
            // Derives and keeps the backup path for opened drafts, so later pushMemento calls also
            // copy into the backup folder.
            String draftBackupFolder = ProjectDraftXManager.getInstance().getDraftBackupFolder();
            if (draftBackupFolder != null) {
                draftBackupPath = draftBackupFolder + "/" + draftFileName;
            }
        }

        if (draftBackupPath == null) {
            return;
        }

        {
            // The same name file is written into the backup folder; failures are only printed.
            File bName = new File(draftBackupPath + "/" + DRAFT_NAME_FILE);
            FileOutputStream bNameOutputStream = null;
            try {
                bNameOutputStream = new FileOutputStream(bName);
                bNameOutputStream.write(draftName.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bNameOutputStream != null) {
                    try {
                        bNameOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 利用默认的0000来表示存储名称的文件名
     * 负责获取真正的草稿名称
     *
     * @return 草稿名称
     */
    public String getRealDraftName() {

        File fName = new File(getDraftPath() + "/" + DRAFT_NAME_FILE);
        try (
                BufferedReader reader = new BufferedReader(new FileReader(fName));
        ) {
            String line = null;
            StringBuilder draftName = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                draftName.append(line);
            }
            // Returns what the file holds, even an empty string.
            return draftName.toString();
        } catch (IOException e) {
            SimpleDateFormat sdf0 = new SimpleDateFormat("yyyy_MM_dd_HH_mm", Locale.US);
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm", Locale.US);
            // Without a readable 0000, a timestamp folder name is shown as month/day hour:minute.
            if (DraftTimestampCheck.isTimestamp(draftFileName)) {
                return sdf.format(Long.parseLong(draftFileName));
            }
        }

        // Reached only when reading failed and the folder name is not a timestamp; draftName is
        // null for opened drafts.
        return draftName;
    }

    public String getFileLastModifiedTime(String path) {
        File f = new File(path);
        String modifyTime = null;
        Calendar cal = Calendar.getInstance();
        // lastModified returns 0 for a missing file, which formats as the epoch in the default
        // time zone.
        long time = f.lastModified();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        cal.setTimeInMillis(time);
        modifyTime = formatter.format(cal.getTime());
        return modifyTime;
    }

    /**
     * 根据草稿文件夹内的文件
     * 初始化草稿数量与当前游标
     */
    private void iniDraftCount() {
        String[] fileNames = getFileNames();
        draftCount = fileNames.length;
        // Without a 0000 file every listed file counts as a memento.
        nowDraftIndex = draftCount;
        // Example: 0000, 0001, 0002, 0003 gives length 4, then cursor and count 3, so the cursor
        // sits on the newest memento.
        if (fileNames.length > 0) {
            if (DRAFT_NAME_FILE.equals(fileNames[0])) {
                nowDraftIndex = draftCount - 1;
                draftCount = nowDraftIndex;
            }
        }
    }

    /**
     * 获取草稿文件夹内的文件名，并按数值排序
     *
     * @return 文件名的数组，按数值排序
     */
    private String[] getFileNames() {
        File fileStore = new File(draftPath);
        String[] names = fileStore.list();
        if (names == null || names.length == 0) {
            return new String[0];
        }
        // Numeric order puts 0000 first as 0 and 0010 after 0009; a name that does not parse
        // compares equal to every other.
        Arrays.sort(names, (o1, o2) -> {
            try {
                int i1 = Integer.parseInt(o1);
                int i2 = Integer.parseInt(o2);
                return i1 - i2;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        });
        return names;
    }

    public int getDraftCount() {
        return draftCount;
    }

    public int getNowDraftIndex() {
        return nowDraftIndex;
    }

    public String getDraftFileName() {
        return draftFileName;
    }

    public String getDraftPath() {
        return draftPath;
    }


    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isNameChange() {
        return isNameChange;
    }

    public void setNameChange(boolean nameChange) {
        isNameChange = nameChange;
    }

    /**
     * 退回一个创建备忘录
     *
     * @return 备忘录
     */
    public ProjectXMeo undoMemento() {
        // Stops at 1, so the first memento can never be undone to an empty state; at 1 it returns
        // null without moving.
        if (nowDraftIndex > 1) {
            nowDraftIndex--;
            return findMementoByIndex(nowDraftIndex);
        } else {
            return null;
        }
    }

    /**
     * 重做一个备忘录
     *
     * @return 备忘录
     */
    public ProjectXMeo reUndoMemento() {
        // Redo is possible only while files remain past the cursor, that is, until a push
        // truncates them.
        if (nowDraftIndex < getDraftCount()) {
            nowDraftIndex++;
            return findMementoByIndex(nowDraftIndex);
        } else {
            return null;
        }
    }

    public void pushMemento(ProjectXMeo memento) {
        // Null mementos, or ones without a root material, are dropped without touching counters or
        // files.
        if (memento == null || memento.getRootMaterialMeo() == null) {  // 空，或抛弃
            return;
        }
        // 当前游标之后还有备忘录时，删除游标之后存储的备忘录文件（含备份文件）
        if (nowDraftIndex < draftCount) {
            String[] fileNames = getFileNames();
            if (fileNames == null || fileNames.length == 0) {
                // An empty folder returns early and nothing is written.
                return;
            }
            // Array position of the first memento after the cursor; with 0000 at position 0,
            // memento n sits at position n. Example: 0000 and 0001..0005 with cursor 2 give start
            // 3, deleting 0003, 0004 and 0005 and leaving draftCount at 2.
            int start = nowDraftIndex;
            if (DRAFT_NAME_FILE.equals(fileNames[0])) {
                start = nowDraftIndex + 1;
            }
            for (int i = start; i >= 0 && i < fileNames.length; i++) {
                String fileName = fileNames[i];
                File file = new File(draftPath + "/" + fileName);
                if (file.exists()) {    // 删除文件
                    // Deleting the backup file too keeps both folders numbered alike.
                    file.delete();
                }
                if (draftBackupPath != null) {   // 不为空的话，删除备份文件
                    File bakFile = new File(draftBackupPath + "/" + fileName);
                    if (bakFile.exists()) {
                        bakFile.delete();
                    }
                }
            }
            draftCount = nowDraftIndex;
        }

        // Numbering continues after the last kept memento; with draftCount 2 the new file is 0003.
        String newFileName = format.format(draftCount + 1);

        ObjectOutputStream oos = null;
        FileOutputStream draftOutputStream = null;
        try {

            draftOutputStream = new FileOutputStream(draftPath + "/" + newFileName);
            oos = new ObjectOutputStream(draftOutputStream);
            oos.writeObject(memento);
            oos.flush();
            // Counters and cache advance only after a successful write; on failure they stay,
            // though files past the cursor were already deleted.
            draftCount++;
            nowDraftIndex++;
            nowProjectMemento = memento;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (draftOutputStream != null) {
                try {
                    draftOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        // The backup is a byte copy of the file just written, made only when a backup path is
        // known.
        if (draftBackupPath != null) {   // 不为空的话，备份文件
            try {
                File newFile = new File(draftPath + "/" + newFileName);
                File newBakFile = new File(draftBackupPath + "/" + newFileName);
                copyFile(newFile, newBakFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 寻找指定索引的备忘录
     *
     * @param index 索引
     * @return 备忘录
     */
    public ProjectXMeo findMementoByIndex(int index) {
        if (index <= 0) {   // 索引以1为基准
            return null;
        }
        Object stored = null;
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            String[] fileNames = getFileNames();
            if (fileNames == null || fileNames.length == 0) {
                return null;
            }


            int nextIndex = 0;
            // With 0000 at position 0, memento n is at position n, otherwise at n - 1. Example:
            // index 2 with 0000 present reads fileNames[2], which is 0002.
            if (!DRAFT_NAME_FILE.equals(fileNames[0])) {
                nextIndex = index - 1;
            } else {
                nextIndex = index;
            }
            // An index beyond the listing returns null and leaves the cache untouched.
            if (fileNames.length <= nextIndex) {
                return null;
            }
            fis = new FileInputStream(draftPath + "/" + fileNames[nextIndex]);
            ois = new ObjectInputStream(fis);
            stored = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the ObjectInputStream also closes fis, so fis is closed directly only when
            // the object stream was never built.
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Older ProjectMemento objects are converted through ProjectTransfer, and ProjectXMeo
        // objects are passed to FontTransfer.convert. Any other result, including a failed read,
        // returns the memento cached before.
        if (stored instanceof ProjectMemento) {
            ProjectMemento memento = (ProjectMemento) stored;
            nowProjectMemento = new ProjectTransfer().convert(memento);
        } else if (stored instanceof ProjectXMeo) {
            nowProjectMemento = (ProjectXMeo) stored;
            FontTransfer.convert(nowProjectMemento);
        }

        return nowProjectMemento;
    }

    /**
     * 拿到当前保存状态的备忘录
     *
     * @return 备忘录对象
     */
    public ProjectXMeo getNowMemento() {
        if (nowProjectMemento == null) {
            // The return value is ignored because findMementoByIndex fills nowProjectMemento
            // itself; a cursor of 0 loads nothing.
            findMementoByIndex(nowDraftIndex);
        }
        return nowProjectMemento;
    }

    /**
     * 草稿长度
     *
     * @return 毫秒
     */
    public long getTime() {
        ProjectXMeo tempMemento = getNowMemento();
        if (tempMemento != null && tempMemento.getRootMaterialMeo() != null) {
            // Falls back to 0 when no memento or root material is available.
            return tempMemento.getRootMaterialMeo().getEndTime();
        }
        return 0;
    }

    /**
     * 草稿备份方法 copy一份文件，不删除原文件
     *
     * @param oldFile 原文件
     * @param newFile 新文件
     * @throws IOException 读写文件过程中可能会抛出IO异常
     */
    private void copyFile(File oldFile, File newFile) throws IOException {
        // A missing source leaves any existing backup file untouched.
        if (!oldFile.exists()) {
            return;
        }
        try (FileInputStream inputStream = new FileInputStream(oldFile)) {
            if (!newFile.exists()) {
                newFile.createNewFile();
            }
            try (FileOutputStream outputStream = new FileOutputStream(newFile)) {
                // 得到两个文件管道
                FileChannel inputChannel = inputStream.getChannel();
                FileChannel outputChannel = outputStream.getChannel();
                // Copies the whole file from offset 0 through the channels; opening the
                // FileOutputStream has already emptied any old backup.
                inputChannel.transferTo(0L, inputChannel.size(), outputChannel);
            }
        }
    }

    /**
     * 删除草稿文件夹下的所有文件
     *
     * @param path 草稿文件夹路径
     */
    private boolean delAllFile(String path) {
        boolean flag = false;
        File file = new File(path);
        if (!file.exists()) {
            return flag;
        }
        if (!file.isDirectory()) {
            return flag;
        }
        String[] tempList = file.list();
        File temp = null;
        // Files are deleted directly, while subfolders are emptied recursively and then removed;
        // the result is true only if at least one subfolder was found.
        for (int i = 0; i < tempList.length; i++) {
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                delAllFile(path + "/" + tempList[i]);//先删除文件夹里面的文件
                delFolder(path + "/" + tempList[i]);//再删除空文件夹
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 草稿删除方法 删除草稿中的所有文件，及文件夹
     *
     * @param folderPath 文件夹路径
     */
    private void delFolder(String folderPath) {
        try {
            delAllFile(folderPath); //删除完里面所有内容
            String filePath = folderPath.toString();
            File myFilePath = new File(filePath);
            // This delete fails quietly if anything in the folder could not be removed.
            myFilePath.delete(); //删除空文件夹
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 删除除当前备忘录以外的所有备忘录文件，并把保留的文件重命名为0001
     */
    public void deleteExpiredMeo() {
        String[] fileNames = getFileNames();
        int count = fileNames.length;
        // Array position of the memento to keep, using the same mapping as findMementoByIndex.
        int nowDraftItem = nowDraftIndex;
        if (count == 0) {
            return;
        }
        int start = -1;
        // Example: 0000 and 0001..0004 with cursor 3 keep position 3 (0003), delete 0001, 0002 and
        // 0004, and then rename 0003 to 0001.
        if (DRAFT_NAME_FILE.equals(fileNames[0])) {
            start = 1;
        } else {
            start = 0;
            nowDraftItem = nowDraftIndex - 1;
        }
        for (int i = start; i >= 0 && i < fileNames.length; i++) {
            if (i == nowDraftItem) {
                continue;
            }
            String fileName = fileNames[i];
            File file = new File(draftPath + File.separator + fileName);
            if (file.isFile()) {
                file.delete();
            }
            if (draftBackupPath != null) {   // 不为空的话，删除备份文件
                File bakFile = new File(draftBackupPath + File.separator + fileName);
                if (bakFile.exists() && bakFile.isFile()) {
                    bakFile.delete();
                }
            }
        }

        String[] lastFiles = getFileNames();
        // The last name in numeric order is the kept memento unless only 0000 is left.
        if (lastFiles != null && lastFiles.length > 0
                && !DRAFT_NAME_FILE.equals(lastFiles[lastFiles.length - 1])) {
            String fileName = lastFiles[lastFiles.length - 1];
            File oldFile = new File(draftPath + File.separator + fileName);
            // Renaming to 0001 makes the next push write 0002.
            File newFile = new File(draftPath + "/" + format.format(1));
            if (oldFile.exists()) {
                oldFile.renameTo(newFile);
            }
            if (draftBackupPath != null) {   // 不为空的话，重命名备份文件
                File bakOldFile = new File(draftBackupPath + File.separator + fileName);
                File bakNewFile = new File(draftBackupPath + "/" + format.format(1));
                if (bakOldFile.exists()) {
                    bakOldFile.renameTo(bakNewFile);
                }
            }
        }

        // Counters become 1 even if no memento survived; an empty folder returned earlier with
        // counters unchanged.
        draftCount = 1;
        nowDraftIndex = 1;
    }


    /**
     * 替换最新的memento
     *
     * @param memento
     */
    public void replaceLatestMemento(ProjectXMeo memento) {
        // Stepping the cursor back lets pushMemento delete the newest file and write its
        // replacement under the same number. Example: count 3 and cursor 3 become cursor 2, 0003
        // is deleted and rewritten, and both end at 3. A cursor of 0 is not stepped back.
        if (nowDraftIndex > 0) {
            nowDraftIndex--;
        }
        pushMemento(memento);
    }


}

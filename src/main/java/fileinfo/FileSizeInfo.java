/*
 * Holds a storage location's display state (name, count, selection flag, summary text) and can
 * fill the summary with usable and total space. refresh reads getUsableSpace and getTotalSpace of
 * the file and passes both through formatSize, joined as "usable/total". formatSize picks the
 * largest unit that divides the size at least once and appends formatSuffix of the remainder.
 */
package fileinfo;

import android.util.Log;

import java.io.File;
import java.math.BigInteger;

public class FileSizeInfo {

     private  boolean selected = false;

     private   String name;

     private int count;

     private  String summary = "";

     private boolean usageEnabled = false;

     private File file;

    public File getFile() {
        return file;
    }

    public String getSummary() {
        return summary;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }
    /**
     * Only the file is set here; name stays null and count 0 until their setters run.
     */
    public FileSizeInfo(File file ){
        this.file = file;
    }
    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * When mounted is false only the flag is cleared and the summary keeps its previous text,
     * empty at first; the log line queries space either way.
     */
    public void refresh(boolean mounted) {

        Log.e("TAG"," file.getAbsoluteFile().getUsableSpace()="+file.getAbsoluteFile().getUsableSpace()+" getTotalSpace="+file.getAbsoluteFile().getTotalSpace());
        this.usageEnabled = mounted;
        if (mounted) {
            long available = file.getAbsoluteFile().getUsableSpace();
            long total = file.getAbsoluteFile().getTotalSpace();
            setSummary(formatSize(BigInteger.valueOf(available)) + "/" + formatSize(BigInteger.valueOf(total)));
        }

    }

    /**
     * Units are checked from largest to smallest and the first nonzero quotient wins. For 1536
     * bytes: 1536 / 1024 = 1 KB, remainder 512, formatSuffix("512") gives ".51", result "1.51 KB".
     * Sizes under 1024 return "N bytes" with no suffix.
     */
    public  String formatSize(BigInteger size){

        BigInteger TBBytes =   new BigInteger("1099511627776");
        BigInteger GBBytes =   new BigInteger("1073741824");
        BigInteger MBBytes  =  new BigInteger("1048576");
        BigInteger KBBytes  =  new BigInteger("1024");
        BigInteger PBBytes  =  new BigInteger("1125899906842600");
        BigInteger EBBytes  =  new BigInteger("1152921504606800000");

        if (size.divide(EBBytes).compareTo(BigInteger.ZERO) > 0){
            return size.divide(EBBytes) + formatSuffix(size.remainder(EBBytes) + "") + " EB";  //EB 最小单位,原单位
        }else if (size.divide(PBBytes).compareTo(BigInteger.ZERO) > 0){
            return size.divide(PBBytes) + formatSuffix(size.remainder(PBBytes) + "") + " PB";  //PB 最小单位,原单位
        }else if (size.divide(TBBytes).compareTo(BigInteger.ZERO) > 0){
            return size.divide(TBBytes) + formatSuffix(size.remainder(TBBytes) + "") + " TB";  //TB 最小单位,原单位
        }else if (size.divide(GBBytes).compareTo(BigInteger.ZERO) > 0){
            return size.divide(GBBytes) + formatSuffix(size.remainder(GBBytes) + "")  + " GB";  //GB 最小单位,原单位
        }else if (size.divide(MBBytes).compareTo(BigInteger.ZERO) > 0){
            return size.divide(MBBytes) + formatSuffix(size.remainder(MBBytes) + "")  + " MB";  //MB 最小单位,原单位
        }else if (size.divide(KBBytes).compareTo(BigInteger.ZERO) > 0){
            return size.divide(KBBytes) + formatSuffix(size.remainder(KBBytes) + "")  + " KB"; //KB 最小单位,原单位
        }else {
            return   size + " bytes";
        }
    }

    /**
     * Keeps at most the first two characters of the remainder's decimal text after a dot: "7"
     * gives ".7", "512" gives ".51".
     */
    public  String formatSuffix(String suffix){

        if (suffix.length() <= 2) {
            return  "." + suffix;
        } else {
            return "." + suffix.substring(0, 2);
        }
    }
}

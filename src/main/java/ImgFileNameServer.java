/*
 * Builds a static list of image file names from the configured source directory and serves them by
 * index. ImgFileNameServer must run first: it scans the directory and keeps each name whose
 * extension text matches a type set to 1 in the config. It stores the count, the names and the
 * directory in static fields that the getters read. Those values stay until the next scan
 * overwrites them.
 */
import java.io.File;

public class ImgFileNameServer {
    static int numberOfImgFiles;
    static String[] imgFiles;
    static String fol;
    public static int ImgFileNameServer(OmatomekunConfig omatomekunconfig) {
        File file = new File(omatomekunconfig.getSrcDir());
        fol = omatomekunconfig.getSrcDir();
        // srcDir must name a readable directory; otherwise list() gives null and fileNames.length throws
        // a NullPointerException.
        String[] fileNames = file.list();
        // Sized to every directory entry, so it can never overflow; slots past numberOfImgFiles
        // stay null.
        imgFiles = new String[fileNames.length];
        numberOfImgFiles = 0;
        // A match needs the extension text after position 0, anywhere in the name: "a.png" and
        // "a.png.bak" match, ".png" alone does not. Types are tried in order, so a name that fails
        // the jpeg test because jpeg is disabled can still match a later type.
        for (int i = 0; i < fileNames.length; i++)
            if ((fileNames[i].indexOf(".jpg", 0) > 0 || fileNames[i].indexOf(".jpeg", 0) > 0 || fileNames[i].indexOf(".JPG", 0) > 0 || fileNames[i].indexOf(".JPEG", 0) > 0) && omatomekunconfig.getJpeg() == 1) {
                imgFiles[numberOfImgFiles] = fileNames[i];
                numberOfImgFiles++;
            } else if ((fileNames[i].indexOf(".tif", 0) > 0 || fileNames[i].indexOf(".tiff", 0) > 0 || fileNames[i].indexOf(".TIF", 0) > 0 || fileNames[i].indexOf(".TIFF", 0) > 0) && omatomekunconfig.getTiff() == 1) {
                imgFiles[numberOfImgFiles] = fileNames[i];
                numberOfImgFiles++;
            } else if ((fileNames[i].indexOf(".bmp", 0) > 0 || fileNames[i].indexOf(".BMP", 0) > 0) && omatomekunconfig.getBmp() == 1) {
                imgFiles[numberOfImgFiles] = fileNames[i];
                numberOfImgFiles++;
            } else if ((fileNames[i].indexOf(".png", 0) > 0 || fileNames[i].indexOf(".PNG", 0) > 0) && omatomekunconfig.getPng() == 1) {
                imgFiles[numberOfImgFiles] = fileNames[i];
                numberOfImgFiles++;
            } else if ((fileNames[i].indexOf(".gif", 0) > 0 || fileNames[i].indexOf(".GIF", 0) > 0) && omatomekunconfig.getGif() == 1) {
                imgFiles[numberOfImgFiles] = fileNames[i];
                numberOfImgFiles++;
            }

        System.out.println(numberOfImgFiles + "個のファイルを取得。");
        return numberOfImgFiles;
    }
    public static String getImgFileName(int i) {
        if(i>=numberOfImgFiles)return "";
        // The directory is prefixed with no separator added, so it must end in one: "/tmp/" and
        // "a.jpg" give "/tmp/a.jpg". The default "." returns the bare name.
        if(!fol.equals(".")){
            return fol+imgFiles[i];
        }
        return imgFiles[i];
    }
    public static String getImgOnlyFileName(int i) {
        if(i>=numberOfImgFiles)return "";
        return imgFiles[i];
    }
    /**
     * The argument is ignored; the count comes from the last scan.
     */
    public static int getNumberOfImgFiles(int i) {
        return numberOfImgFiles;
    }
    public static void main(String args[]) {
        OmatomekunConfig omatomekunconfig = new OmatomekunConfig();
        omatomekunconfig.init();
        omatomekunconfig.setSrcDir("/");
        ImgFileNameServer(omatomekunconfig);
    }
}

/**
 * Every field is static, so all instances share one configuration and init() on any of them resets
 * it for all.
 */
class OmatomekunConfig {
    static String srcDir;
    static String outFile;
    /**
     * The format flags mean enabled only when equal to 1, which is the only value the scan checks
     * for.
     */
    static int tiff;
    static int bmp;
    static int gif;
    static int jpeg;
    static int png;
    static String outFormat;
    static int tate;
    static int yoko;
    static int lines;
    static int logo;

    /**
     * tiff and bmp start off, and the GUI has no checkbox for them, so they stay 0 unless set
     * elsewhere.
     */
    public void init() {
        srcDir = ".";
        outFile = "result1.jpg";
        tiff = 0;
        bmp = 0;
        gif = 1;
        jpeg = 1;
        png = 1;
        outFormat = "jpeg";
        tate = 240;
        yoko = 340;
        lines = 5;
        logo = 1;
    }
    public void setSrcDir(String s) {
        srcDir = s;
    }
    public void setOutFile(String s) {
        outFile = s;
    }
    public void setTiff(int i) {
        tiff = i;
    }
    public void setBmp(int i) {
        bmp = i;
    }
    public void setGif(int i) {
        gif = i;
    }
    public void setJpeg(int i) {
        jpeg = i;
    }
    public void setPng(int i) {
        png = i;
    }
    /**
     * Values outside the listed formats fall back to "jpeg".
     */
    public void setOutFormat(String s) {
        if((s=="jpeg")||(s=="bmp")||(s=="png")||(s=="gif")||(s=="tiff")){
        outFormat = s;
        }else{
        	outFormat =  "jpeg";
        }
    }
    public void setTate(int i) {
        tate = i;
    }
    public void setYoko(int i) {
        yoko = i;
    }
    public void setLines(int i) {
        lines = i;
    }
    public void setLogo(int i) {
        logo = i;
    }
    public String getSrcDir(){
        return srcDir;
    }
    public String getOutFile(){
        return outFile;
    }
    public int getTiff(){
        return tiff;
    }
    public int getBmp(){
        return bmp;
    }
    public int getGif(){
        return gif;
    }
    public int getJpeg(){
        return jpeg;
    }
    public int getPng(){
        return png;
    }
    public String getOutFormat(){
        return outFormat;
    }
    public int getTate(){
        return tate;
    }
    public int getYoko(){
        return yoko;
    }
    public int getLines(){
        return lines;
    }
    public int getLogo(){
        return logo;
    }
    public static void main(String args[]) {
        new OmatomekunGUI();
    }
}

/*
 * Builds an AWT window that collects the source directory, the image types, size and per-line
 * values, a logo flag and the output format, then starts the run. All settings are copied into one
 * OmatomekunConfig. The start button checks them, scans the directory through ImgFileNameServer to
 * estimate the output size shown in the save dialog, and asks for the output file. It then calls
 * Omatomekun.Omatomekun and Omatomekun.omatomechu. Errors from the run appear in a dialog whose OK
 * button is handled by actionPerformed.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class OmatomekunGUI extends WindowAdapter implements ActionListener
{

    Frame frm= new Frame("Omatomekun 1.5");
    Label lb;
    Dialog alert;
    Checkbox jpg;
    Checkbox tif;
    Checkbox bmp;
    Checkbox gif;
    Checkbox png;
    Checkbox logo;
    Label srcLabel;
    Label outLabel;
    Label yosouSize;
    Choice outFormat;
    /**
     * Starts as the current directory, matching the config default, and changes only through the
     * directory picker.
     */
    String srcDir=".";
    TextField tate;
    TextField yoko;
    TextField lines;
    OmatomekunConfig config;
    
    public static void main(String args[]){
        new OmatomekunGUI();
    }
    public OmatomekunGUI(){
        frm.setSize(261,148);
        // Five rows, filled in the order the panels are added below rather than by their numbers:
        // buttons, credit label, size fields, type checkboxes, output format.
        frm.setLayout(new GridLayout(5,1));

        Panel pnl1 = new Panel();
        Panel pnl2 = new Panel();
        Panel pnl3 = new Panel();
        Panel pnl4 = new Panel();
        Panel pnl5 = new Panel();

        pnl1.setLayout(new GridLayout(1,2));
        pnl2.setLayout(new GridLayout(1,1));
        pnl3.setLayout(new GridLayout(1,1));
        pnl4.setLayout(new GridLayout(1,1));

        Button btn1 = new Button("ディレクトリ選択");
        Button btn2 = new Button("画像合成開始");
        pnl1.add(btn1);
        pnl1.add(btn2);

        lb=(Label)pnl2.add(new Label("(c)2005 Example Author, アイコン製作Example Artist氏"));
        lb.setSize(300,200);

        yoko=new TextField("340");
        tate=new TextField("240");

        jpg = new Checkbox("jpeg", true);
        gif = new Checkbox("gif" , true);
        png = new Checkbox("png" , true);
        logo = new Checkbox("logo" , true);

        srcLabel = (Label)pnl3.add(new Label());
        srcLabel.setText("選択：");
        pnl3.add(jpg);
        pnl3.add(png);
        pnl3.add(gif);
        pnl3.add(logo);
        
        pnl5.add(new Label("画像サイズ"));
        pnl5.add(yoko);
        pnl5.add(tate);
        
        pnl5.add(new Label(" 行画像数"));
        lines = new TextField("05");
        pnl5.add(lines);

        outLabel = (Label)pnl4.add(new Label());
        outLabel.setText("出力フォーマット：");
        outFormat = new Choice();
        outFormat.add("jpeg");
        outFormat.add("png");
        pnl4.add(outFormat);

        // The text fields share this listener; Enter in one sends its text as the command, which
        // matches no branch unless it equals a button label.
        btn1.addActionListener(this);
        btn2.addActionListener(this);
        lines.addActionListener(this);
        tate.addActionListener(this);
        yoko.addActionListener(this);

        frm.add(pnl1);
        frm.add(pnl2);
        frm.add(pnl5);
        frm.add(pnl3);
        frm.add(pnl4);

        frm.setVisible(true);
        frm.addWindowListener(this);
        // init sets the defaults; the start button overwrites them from the widgets.
        this.config = new OmatomekunConfig(); 
        this.config.init();
    }
    public void setString(String str){
        lb.setText(str);
    }

    public void actionPerformed(ActionEvent evt){
        // Commands are compared by reference; the button labels and these literals are the same
        // interned constants, so button clicks match.
        if (evt.getActionCommand() == "ディレクトリ選択"){
            FileDialog d =new  FileDialog(this.frm, "ソースディレクトリを選択", FileDialog.LOAD);
            d.setVisible(true);
            // If the picker is cancelled, getDirectory returns null and that null is stored as the
            // source directory.
            lb.setText(d.getDirectory());
            this.srcDir = d.getDirectory();
            this.config.setSrcDir(srcDir);
        }else if (evt.getActionCommand() == "OK"){
            // OK disposes the owner frame of the dialog that holds it, and with it that dialog.
            ((Dialog)((Button)evt.getSource()).getParent()).getOwner().dispose();
        }else if (evt.getActionCommand() == "画像合成開始"){
            config.setSrcDir(this.srcDir);

            // Non-numeric text makes Integer.valueOf throw NumberFormatException, ending the
            // handler before any run. A tate of 1 or less falls back to 240, a yoko of 1 or less
            // to 340 below, and lines of 0 or less to 5.
            if(Integer.valueOf(tate.getText()).intValue()>1){
                config.setTate(Integer.valueOf(tate.getText()).intValue());
            }else{
                config.setTate(240);
            }
            if(Integer.valueOf(yoko.getText()).intValue()>1){
                config.setYoko(Integer.valueOf(yoko.getText()).intValue());
            }else{
                config.setYoko(340);
            }
            if(Integer.valueOf(lines.getText()).intValue()>0){
                config.setLines(Integer.valueOf(lines.getText()).intValue());
            }else{
                config.setLines(5);
            }

            // Only gif, png and jpeg are set here; tiff and bmp keep their init value 0, so such
            // files are never listed.
            if (this.gif.getState()) {
                this.config.setGif(1);
            } else {
                this.config.setGif(0);
            }
            if (this.png.getState()) {
                this.config.setPng(1);
            } else {
                this.config.setPng(0);
            }
            if (this.jpg.getState()) {
                this.config.setJpeg(1);
            } else {
                this.config.setJpeg(0);
            }
            // With no type checked, nothing is listed and the handler stops silently before the
            // logo and format are stored.
            if( !this.jpg.getState() && !this.png.getState() && !this.gif.getState()){
                return;
            }
            if (this.logo.getState()) {
                this.config.setLogo(1);
            } else {
                this.config.setLogo(0);
            }
            this.config.setOutFormat(outFormat.getSelectedItem());
            // the title shows a rough estimate of the output size in KB
            FileDialog d =new  FileDialog(this.frm, ("保存先選択："+"推定(jpeg)")+(int)(0.00028d*((double)config.getTate()*config.getYoko())*ImgFileNameServer.ImgFileNameServer(this.config)+config.getLines())+"KB", FileDialog.SAVE);
            d.setVisible(true);
            this.config.setOutFile(d.getDirectory()+d.getFile());
            try{
                // On cancel getFile returns null, the length call throws and the catch returns; an
                // empty name also returns, so nothing runs without a chosen file.
                if( d.getFile().length() <1){
                    System.out.println(d.getFile().length());
                    return;
                }
            }catch(Exception e){
                return;
            }
            Omatomekun.Omatomekun(this.config);
            try{
                // Any Exception or OutOfMemoryError from the run is reported in the error dialog.
                Omatomekun.omatomechu(this);
            }catch(Exception | OutOfMemoryError e){
                errorDlg("エラー発生。恐らくjava規定メモリ不足です。\n回避するためにはファイルの数を減らすか、コマンドラインでjarファイルのあるフォルダまで移動後\njava -Xmx512m -jar Omatomekun.jarと入力してください。\nメモリ確保量を増やすことが出来ます。コード-4\nエラー詳細："+e );
            }
        }
        return;
    }
    /**
     * Closing the main window ends the whole program.
     */
    public void windowClosing(WindowEvent evnt){
        System.exit(0);
    }
    private void waring(){
        this.alert = new Dialog(new Frame() , "エラー発生！");
        this.alert.setLayout( new GridLayout(2,1) );
        alert.add(new Label("dat"+ "ファイルが選択されていません。"+tif.getState()));
        ((Button)alert.add(new Button("OK"))).addActionListener(this);
        this.alert.setSize(300, 150);
        this.alert.setVisible(true);
        this.alert.addWindowListener(this);
    }
    /**
     * Shows the text in a scrollable area with an OK button handled by actionPerformed; no window
     * listener is added, so OK is the only way to close it.
     */
    public void errorDlg(String arg){
        this.alert = new Dialog(new Frame() , "エラー発生！");
        this.alert.setLayout( new GridLayout(2,1) );
        alert.add(new TextArea(arg));
        ((Button)alert.add(new Button("OK"))).addActionListener(this);
        this.alert.setSize(400, 600);
        this.alert.setVisible(true);
    }

}

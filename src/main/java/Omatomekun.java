/*
 * Builds one composite image from many image files laid out in a grid. Omatomekun(config) stores
 * the config, gets the file count from ImgFileNameServer, and copies the per-row count and cell
 * size into static fields. Either omatomechu variant then loads each file, scales it to the cell
 * size with shukusyo, copies its pixels into the grid, may add a 12-row logo strip, and writes the
 * result with ImageIO. All state is static and shared, so Omatomekun must run before omatomechu.
 * The GUI variant reports progress and gathers errors in errorMessage, while the no-argument
 * variant only prints to the console.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class Omatomekun {
	/**
	 * Number of images placed side by side in each row, and the divisor used to work out how many
	 * rows the grid needs.
	 */
	static int numberOfLines;
	static int numberOfImg;
	/**
	 * Cell size that every image is scaled to: index 0 is the width, index 1 the height.
	 */
	static int[] pixsOfEachImg = new int[2];
	static ImgFileNameServer fs;
	static OmatomekunConfig config;
	/**
	 * Reset to "" at the start of the GUI omatomechu; each failed file appends its own lines.
	 */
	static String errorMessage;//エラー情報格納用。


	/**
	 * Must be called first; it fills every static field that both omatomechu variants read, and
	 * returns the image count from the file server.
	 */
	public static int Omatomekun(OmatomekunConfig config){
		Omatomekun.config=config;
		fs=new ImgFileNameServer();
		numberOfImg = fs.ImgFileNameServer(Omatomekun.config);
		numberOfLines=Omatomekun.config.getLines();
		pixsOfEachImg[0] = Omatomekun.config.getYoko();
		pixsOfEachImg[1] = Omatomekun.config.getTate();
		return numberOfImg;
	}
	public static void putNumberOfLines(int n){
		numberOfLines = n;
	}
	public static void putNumberOfImg(int n){
		numberOfImg = n;
	}
	/**
	 * Copies the two values instead of keeping the caller's array, so later changes to xy do not
	 * move the cell size.
	 */
	public static void putPixsOfEachImg(int[] xy){
		pixsOfEachImg[0] = xy[0];
		pixsOfEachImg[1] = xy[1];
	}
	//JPEGとWIN BMPのファイルを判別するをサボる用
	public static BufferedImage shukusyo(BufferedImage bi){
		// Scales bi to exactly the cell size using separate x and y factors, so aspect ratio is
		// not kept: 800x600 into 200x150 gives 0.25 and 0.25, but 800x800 gives 0.25 and 0.1875.
		// If anything throws, for example a null bi or a TYPE_CUSTOM source the constructor
		// rejects, a black cell of the right size is returned so the grid still fills.
		BufferedImage biShukusyo;
		try{
		biShukusyo = new BufferedImage(pixsOfEachImg[0],pixsOfEachImg[1] , bi.getType());
		double sx = (double)pixsOfEachImg[0]/bi.getWidth();
		double sy = (double)pixsOfEachImg[1]/bi.getHeight();
		// Null hints make AffineTransformOp use nearest-neighbour sampling.
		AffineTransformOp atfo = new AffineTransformOp(AffineTransform.getScaleInstance(sx,sy),null);
		//imgを縮小。
		atfo.filter(bi,biShukusyo);
		}catch(Exception e){//GIF拡張子の画像ファイルを開いたときのもの。
			System.out.println("扱えない形式のファイルを検出しました。ファイル形式をお確かめ下さい。");
			System.out.println("このファイルのロックされているか、破損していることが考えられます。\nこのスキップして合成します。");
			errorMessage+="エラー詳細:"+bi+"\n";
			biShukusyo = new BufferedImage(pixsOfEachImg[0],pixsOfEachImg[1],BufferedImage.TYPE_INT_BGR);
		}
		return biShukusyo;
	}
	/**
	 * Same scaling as the one-argument form; on failure it also records the file name s in
	 * errorMessage.
	 */
	public static BufferedImage shukusyo(BufferedImage bi,String s){
		BufferedImage biShukusyo;
		try{
		biShukusyo = new BufferedImage(pixsOfEachImg[0],pixsOfEachImg[1] , bi.getType());
		double sx = (double)pixsOfEachImg[0]/bi.getWidth();
		double sy = (double)pixsOfEachImg[1]/bi.getHeight();
		AffineTransformOp atfo = new AffineTransformOp(AffineTransform.getScaleInstance(sx,sy),null);
		//imgを縮小。
		atfo.filter(bi,biShukusyo);
		}catch(Exception e){//GIF拡張子の画像ファイルを開いたときのもの。
			System.out.println("扱えない形式のファイルを検出しました。ファイル形式をお確かめ下さい。");
			System.out.println("エラー詳細:"+bi+"\n");
			System.out.println("このファイルのロックされているか、破損していることが考えられます。\nこのスキップして合成します。");
			errorMessage=errorMessage+"file:"+s+"は扱えない形式の様です。申し訳ありません。\n";
			errorMessage+="エラー詳細:"+bi+"\n";
			biShukusyo = new BufferedImage(pixsOfEachImg[0],pixsOfEachImg[1],BufferedImage.TYPE_INT_BGR);
		}
		return biShukusyo;
	}
	/**
	 * Returns -1 when the composite cannot be allocated and 0 otherwise, including when there are
	 * no images or writing fails.
	 */
	public static int omatomechu(OmatomekunGUI GUI){
		int lineY=0;
		int lineX=0;
		errorMessage="";

		// Exits before the division by numberOfLines below can run with an empty list.
		if(numberOfImg<1){
			errorMessage+="扱えるファイルが一つもありません。\n";
			GUI.errorDlg(errorMessage);
			System.out.println("扱えるファイルが一つもありません。");
			return 0;
		}
		System.out.println("メモリを確保中。");

		//spinnerから縦に
		int height;
		//高さを決める。行数で割り切れない分は切り上げ。
		height=numberOfImg/numberOfLines;
		// Rounds the row count up: 10 images at 3 per row gives 10/3=3, and since 3.33 is greater
		// than 3, height becomes 4.
		if(((double)numberOfImg/numberOfLines)>height){
			height+=1;
		}
		BufferedImage bih;
		BufferedImage bi;


		try{//OutOfMemoryのとき用
			// The 12 extra rows for the logo are reserved only when the grid is wider than 363
			// pixels and the logo is enabled. The same test is used when the logo is drawn.
			if(pixsOfEachImg[0]*numberOfLines>363&&config.getLogo()==1){
				bih = new BufferedImage(pixsOfEachImg[0]*numberOfLines,pixsOfEachImg[1]*height+12,BufferedImage.TYPE_INT_BGR);
			}
			else{
				bih = new BufferedImage(pixsOfEachImg[0]*numberOfLines,pixsOfEachImg[1]*height,BufferedImage.TYPE_INT_BGR);
			}
		}catch(Exception | OutOfMemoryError e){
			// OutOfMemoryError is an Error, not an Exception, so it has to be named in the catch
			// to reach this dialog.
			GUI.errorDlg("エラー発生。恐らくjava規定メモリ不足です。\n"+
					"回避するためにはファイルの数を減らすか、コマンドラインでjarファイルのあるフォルダまで移動後\n"+
					"java -Xmx512m -jar Omatomekun.jarと入力してください。\n"+
					"メモリ確保量を増やすことが出来ます。コード-5\n"+
					"エラー詳細："+e);
			return -1;
		}

		String status;
		// Scales the bar to 35 marks over the whole run; with 70 images, i=10 gives 5 marks.
		double rate = (double)35/numberOfImg;
		for(int i=0; i < numberOfImg; i++){
			status="["+i+"/"+numberOfImg+"]";
			int j;
			j=(int)((double)100*i/numberOfImg);
			status+=j+"%";
			for(j=0;j<(int)(rate*i);j++)status+="|";
			// A placeholder last character that the per-row spinner below keeps replacing.
			status+="r";
			GUI.setString(status);




			//末尾にくっつけてお結び表示
			if(i%numberOfLines==0&&i!=0){
				// Every numberOfLines images, moves one cell height down and back to the left
				// edge. With 3 per row, i=3 starts the second row at y equal to the cell height.
				lineY+=pixsOfEachImg[1];
				lineX=0;
			}
			
			// A name counts as JPEG if any of the four extensions appears anywhere after its first
			// character. All other names are loaded through Toolkit.
			if(
					fs.getImgFileName(i).indexOf(".jpg",0)<=0&&
					fs.getImgFileName(i).indexOf(".jpeg",0)<=0&&
					fs.getImgFileName(i).indexOf(".JPG",0)<=0&&
					fs.getImgFileName(i).indexOf(".JPEG",0)<=0
				)
			{//WIN BMPのファイルとみなす
				//createImageする。class Panelはユーザーインターフェースをサボるために用意。
				final Toolkit tk = Toolkit.getDefaultToolkit();
				
				Image xi = tk.createImage(fs.getImgFileName(i));
				Panel pa = new Panel();
				//MediaTrackerを作ってXiをtrack
				MediaTracker mt = new MediaTracker(pa);
				mt.addImage(xi, 0);
				try {
					// Blocks until the image has loaded or failed; an interrupt is ignored and
					// loading goes on.
					mt.waitForID(0);
					}catch (InterruptedException e){
					}
				try{
					// If Toolkit could not decode the file, getWidth returns -1, the constructor
					// throws, and a black cell is used instead.
					bi = new BufferedImage(xi.getWidth(null),xi.getHeight(null),BufferedImage.TYPE_3BYTE_BGR);
				}catch(Exception e){
					System.out.println("file:"+fs.getImgFileName(i)+"は扱えない形式の様です。申し訳ありません。");
					System.out.println("エラー詳細:"+e);
					errorMessage=errorMessage+"file:"+fs.getImgFileName(i)+"は扱えない形式の様です。申し訳ありません。\n";
					errorMessage+="エラー詳細:"+e+"\n";
					bi = new BufferedImage(pixsOfEachImg[0],pixsOfEachImg[1],BufferedImage.TYPE_INT_BGR);
				}
				Graphics g;
				g = bi.createGraphics();
				try{
					g.drawImage(xi,0,0,null);
				}catch(Exception e){
					errorMessage=errorMessage+"file:"+fs.getImgFileName(i)+"は扱えない形式の様です。申し訳ありません。\n";
					errorMessage+="エラー詳細:"+e+"\n";
				}
			}
			else{
				//Jpegとみなす。
				try{
					File f = new File(fs.getImgFileName(i));
					// ImageIO.read returns null when no reader fits; shukusyo then fails on the
					// null and supplies a black cell.
					bi =  ImageIO.read(f);
				}catch(Exception e){
					System.out.println("file:"+fs.getImgFileName(i)+"は扱えない形式の様です。申し訳ありません。");
					System.out.println("エラー詳細:"+e);
					bi = new BufferedImage(pixsOfEachImg[0],pixsOfEachImg[1],BufferedImage.TYPE_INT_BGR);
					errorMessage=errorMessage+"file:"+fs.getImgFileName(i)+"は扱えない形式の様です。申し訳ありません。\n";
					errorMessage+="エラー詳細:"+e+"\n";
				}
			}
			
			System.out.println("file["+(i+1)+"/"+numberOfImg+"]:"+fs.getImgFileName(i)+"を合成中。");

			//画像を縮小
			bi = shukusyo(bi,fs.getImgFileName(i));
			//お結びを挿入

			for(int y=0;y<pixsOfEachImg[1];y++){
				for(int x=0;x<pixsOfEachImg[0];x++){
					// Copies pixel by pixel, with lineX and lineY tracking the target position
					// inside the composite.
					bih.setRGB(lineX,lineY,bi.getRGB(x,y));
					lineX++;
				}
				// Moves back to the cell's left edge and down one row for the next scan line.
				lineX-=pixsOfEachImg[0];
				lineY++;
				//進捗表示
				if(y%4==0){//-
					// Cycles the last character through - \ | / once per copied row, so the GUI
					// shows a spinner while a cell is drawn.
					status=status.substring(0,status.length()-1);
					status=status+"-";
				}else if(y%4==1){//\ 
					status=status.substring(0,status.length()-1);
					status=status+"\\";
				}else if(y%4==2){//|
					status=status.substring(0,status.length()-1);
					status=status+"|";
				}else if(y%4==3){//////
					status=status.substring(0,status.length()-1);
					status=status+"/";
				}
				GUI.setString(status);
			}
			// Returns to the cell's top edge and steps right to where the next cell starts.
			lineY-=pixsOfEachImg[1];
			lineX+=pixsOfEachImg[0];
		}
		//ロゴを挿入
		lineY+=pixsOfEachImg[1];
		//ロゴは縦横横が足りない場合は出現しない。
		if(pixsOfEachImg[0]*numberOfLines>363&&config.getLogo()==1){
			Logo nabeLogo = new Logo();
			// The logo is requested at the full composite width, and only its top 12 rows are
			// copied.
			BufferedImage nabeLogoIB = nabeLogo.logo(pixsOfEachImg[0]*numberOfLines);
			for(int y=0; y < 12 ;y++){
				lineX=0;
				for(int x=0; x < pixsOfEachImg[0]*numberOfLines; x++){
					bih.setRGB(lineX,lineY,nabeLogoIB.getRGB(x,y));
					lineX++;
				}
				lineY++;
			}
		}
		try{
			// A write failure is printed and shown in the error dialog, and 0 is still returned.
			ImageIO.write(bih,config.getOutFormat(), new File(config.getOutFile()));
			System.out.println("画像合成完了。>> "+config.getOutFile());
			GUI.setString("画像合成完了。>> "+numberOfImg+"枚の画像を合成。");
		}catch(Exception e){
			System.out.println("画像書き込み失敗。"+e);
			errorMessage+="画像書き込み失敗。"+e+"\n";
		}
		// Shows every collected problem in one dialog after the file is written.
		if(errorMessage!=""){
			GUI.errorDlg(errorMessage);
		}
		return 0;
	}

	/**
	 * Console version used by main: it does not reset errorMessage, catches no allocation failure,
	 * and ignores the logo setting.
	 */
	public static int omatomechu(){
		int lineY=0;
		int lineX=0;

		if(numberOfImg<1){
			System.out.println("扱えるファイルが一つもありません。");
			return 0;
		}
		System.out.println("メモリを確保中。");

		//spinnerから縦に
		int height;
		//高さを決める。行数で割り切れない分は切り上げ。
		height=numberOfImg/numberOfLines;
		if(((double)numberOfImg/numberOfLines)>height){
			height+=1;
		}
		BufferedImage bih;
		BufferedImage bi;


		// Reserves the logo strip whenever the grid is wider than 363 pixels, whatever the config
		// says.
		if(pixsOfEachImg[0]*numberOfLines>363){
			bih = new BufferedImage(pixsOfEachImg[0]*numberOfLines,pixsOfEachImg[1]*height+12,BufferedImage.TYPE_INT_BGR);
		}
		else{
			bih = new BufferedImage(pixsOfEachImg[0]*numberOfLines,pixsOfEachImg[1]*height,BufferedImage.TYPE_INT_BGR);
		}

		String status;
		double rate = (double)20/numberOfImg;
		for(int i=0; i < numberOfImg; i++){
			status="prog.: ["+i+"."+numberOfImg+"]";
			int j;
			for(j=0;j<(int)(rate*i);j++)status+=">";

			//末尾にくっつけてお結び表示
			if(i%numberOfLines==0&&i!=0){
				lineY+=pixsOfEachImg[1];
				lineX=0;
			}
			if(
					fs.getImgFileName(i).indexOf(".jpg",0)<=0&&
					fs.getImgFileName(i).indexOf(".jpeg",0)<=0&&
					fs.getImgFileName(i).indexOf(".JPG",0)<=0&&
					fs.getImgFileName(i).indexOf(".JPEG",0)<=0
				)
			{//WIN BMPのファイルとみなす
				//createImageする。class Panelはユーザーインターフェースをサボるために用意。
				final Toolkit tk = Toolkit.getDefaultToolkit();

				Image xi = tk.createImage(fs.getImgFileName(i));
				Panel pa = new Panel();
				//MediaTrackerを作ってXiをtrack
				MediaTracker mt = new MediaTracker(pa);
				mt.addImage(xi, 0);
				try {
					mt.waitForID(0);
					}catch (InterruptedException e){
					}
				try{
					bi = new BufferedImage(xi.getWidth(null),xi.getHeight(null),BufferedImage.TYPE_3BYTE_BGR);
				}catch(Exception e){
					System.out.println("file:"+fs.getImgFileName(i)+"は扱えない形式の様です。申し訳ありません。");
					System.out.println("エラー詳細:"+e);
					bi = new BufferedImage(pixsOfEachImg[0],pixsOfEachImg[1],BufferedImage.TYPE_INT_BGR);
				}
				Graphics g;
				g = bi.createGraphics();
				g.drawImage(xi,0,0,null);
			}
			else{
				//Jpegとみなす。
				try{
					File f = new File(fs.getImgFileName(i));
					bi =  ImageIO.read(f);
				}catch(Exception e){
					System.out.println("file:"+fs.getImgFileName(i)+"は扱えない形式の様です。申し訳ありません。");
					System.out.println("エラー詳細:"+e);
					bi = new BufferedImage(pixsOfEachImg[0],pixsOfEachImg[1],BufferedImage.TYPE_INT_BGR);
				}
			}

			System.out.println("file["+(i+1)+"/"+numberOfImg+"]:"+fs.getImgFileName(i)+"を合成中。");


			// The one-argument shukusyo appends to errorMessage on failure without the file name.
			bi = shukusyo(bi);

			//お結びを挿入

			for(int y=0;y<pixsOfEachImg[1];y++){
				for(int x=0;x<pixsOfEachImg[0];x++){
					bih.setRGB(lineX,lineY,bi.getRGB(x,y));
					lineX++;
				}
				lineX-=pixsOfEachImg[0];
				lineY++;
			}

			lineY-=pixsOfEachImg[1];
			lineX+=pixsOfEachImg[0];
		}
		//ロゴを挿入
		lineY+=pixsOfEachImg[1];
		//ロゴは縦横横が足りない場合は出現しない。
		if(pixsOfEachImg[0]*numberOfLines>363){
			Logo nabeLogo = new Logo();
			BufferedImage nabeLogoIB = nabeLogo.logo(pixsOfEachImg[0]*numberOfLines);
			for(int y=0; y < 12 ;y++){
				lineX=0;
				for(int x=0; x < pixsOfEachImg[0]*numberOfLines; x++){
					bih.setRGB(lineX,lineY,nabeLogoIB.getRGB(x,y));
					lineX++;
				}
				lineY++;
			}
		}
		try{
			ImageIO.write(bih,config.getOutFormat(), new File(config.getOutFile()));
			System.out.println("画像合成完了。>> "+config.getOutFile());

		}catch(Exception e){
			System.out.println("画像書き込み失敗。"+e);
		}
		return 0;
	}
	/**
	 * Expects three integer arguments in order: cell width, cell height and images per row.
	 */
	public static void main(String[] args) {
		OmatomekunConfig config = new OmatomekunConfig();
		config.init();
		config.setYoko(Integer.valueOf(args[0]));
		config.setTate(Integer.valueOf(args[1]));
		config.setLines(Integer.valueOf(args[2]));
		// Fills the static fields that omatomechu depends on, so it has to come first.
		Omatomekun.Omatomekun(config);
		omatomechu();
		System.out.println("\nOmatome-Kunはご使用頂きありがとうございます。support : maker@mail.example");
		System.out.println("Omatome-KunはGPLソフトウェアです。改変される場合はソースコードを同封してください。");
		System.out.println("copyright maker 2004 http://homepage.example");
	}
}

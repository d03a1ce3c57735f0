import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.FileDialog;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OmatomekunTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final Map<String,Integer> COLOURS = Map.of("red.jpg",0xff0000,"green.png",0x00ff00,"blue.gif",0x0000ff,"bad.png",0x000000);

	// A red JPEG, a green PNG, a blue GIF and a text file named like an image; tiles of 130x20,
	// three to a row, so the output is 390 wide: more than 363, so a logo strip is due.
	File imageFolder(OmatomekunConfig config) throws Exception {
		File dir = tmp.newFolder("src");
		for(String name : COLOURS.keySet()){
			if(name.equals("bad.png")){
				Files.writeString(new File(dir,name).toPath(),"not an image");
				continue;
			}
			BufferedImage bi = new BufferedImage(64,48,BufferedImage.TYPE_INT_RGB);
			for(int y=0;y<48;y++)for(int x=0;x<64;x++)bi.setRGB(x,y,COLOURS.get(name));
			ImageIO.write(bi,name.endsWith(".jpg")?"jpeg":name.substring(name.length()-3),new File(dir,name));
		}
		config.setSrcDir(dir+"/");
		config.setYoko(130);
		config.setTate(20);
		config.setLines(3);
		return dir;
	}

	// Each tile's centre holds its file's colour (the unreadable one blank) and the strip below is drawn.
	static void assertGrid(BufferedImage out, boolean withLogo){
		assertEquals(390,out.getWidth());
		assertEquals(withLogo?52:40,out.getHeight());
		for(int i=0;i<4;i++){
			Color want = new Color(COLOURS.get(ImgFileNameServer.getImgOnlyFileName(i)));
			Color got = new Color(out.getRGB(i%3*130+65,i/3*20+10));
			String at = ImgFileNameServer.getImgOnlyFileName(i);
			assertEquals(at,want.getRed(),got.getRed(),40);
			assertEquals(at,want.getGreen(),got.getGreen(),40);
			assertEquals(at,want.getBlue(),got.getBlue(),40);
		}
		if(withLogo){
			boolean drawn = false;
			for(int y=40;y<52;y++)for(int x=0;x<363;x++)drawn|=out.getRGB(x,y)!=out.getRGB(0,40);
			assertTrue("logo strip is blank",drawn);
		}
	}

	@Test
	public void consoleRunComposesEveryImageWithLogo() throws Exception {
		OmatomekunConfig config = new OmatomekunConfig();
		config.init();
		File dir = imageFolder(config);
		File out = new File(tmp.getRoot(),"out.jpg");
		config.setOutFile(out.getPath());
		assertEquals(4,Omatomekun.Omatomekun(config));
		assertEquals(0,Omatomekun.omatomechu());
		assertGrid(ImageIO.read(out),true);
	}

	static String closeAlert(OmatomekunGUI gui){
		String text = ((TextArea)gui.alert.getComponent(0)).getText();
		Window owner = gui.alert.getOwner();
		gui.alert.dispose();
		owner.dispose();
		return text;
	}

	// Answers the next file dialog as a user would: with name in dir, or with Cancel when name is null.
	static void answerFileDialog(File dir, String name){
		new Thread(() -> {
			for(;;){
				for(Window w : Window.getWindows())if(w instanceof FileDialog && w.isShowing()){
					try{
						if(name!=null){
							((FileDialog)w).setDirectory(dir+"/");
							((FileDialog)w).setFile(name);
						}
						w.setVisible(false);
						return;
					}catch(RuntimeException e){}
				}
				try{Thread.sleep(100);}catch(InterruptedException e){return;}
			}
		}).start();
	}

	@Test(timeout=60000)
	public void windowRunReportsStatusErrorsAndLogoBox() throws Exception {
		OmatomekunGUI gui = new OmatomekunGUI();
		try{
			// Start with no folder chosen keeps the current folder.
			answerFileDialog(null,null);
			gui.actionPerformed(new ActionEvent(gui.frm,0,"画像合成開始"));
			assertEquals(".",gui.config.getSrcDir());

			imageFolder(gui.config);
			gui.config.setOutFormat("png");
			File out = new File(tmp.getRoot(),"out.png");
			gui.config.setOutFile(out.getPath());
			Omatomekun.Omatomekun(gui.config);
			Omatomekun.omatomechu(gui);
			assertGrid(ImageIO.read(out),true);
			assertEquals("画像合成完了。>> 4枚の画像を合成。",gui.lb.getText());
			assertTrue(closeAlert(gui).contains("bad.png"));

			gui.config.setLogo(0);
			File noLogo = new File(tmp.getRoot(),"nologo.png");
			gui.config.setOutFile(noLogo.getPath());
			Omatomekun.Omatomekun(gui.config);
			Omatomekun.omatomechu(gui);
			assertGrid(ImageIO.read(noLogo),false);
			closeAlert(gui);

			gui.config.setSrcDir(tmp.newFolder("empty")+"/");
			File none = new File(tmp.getRoot(),"none.png");
			gui.config.setOutFile(none.getPath());
			Omatomekun.Omatomekun(gui.config);
			Omatomekun.omatomechu(gui);
			assertTrue(closeAlert(gui).contains("扱えるファイルが一つもありません。"));
			assertFalse(none.exists());

			// A picture too big for the heap (the tests run with -Xmx64m) brings the memory hint.
			File big = tmp.newFolder("big");
			ImageIO.write(new BufferedImage(5000,5000,BufferedImage.TYPE_BYTE_BINARY),"png",new File(big,"big.png"));
			gui.srcDir = big+"/";
			answerFileDialog(tmp.getRoot(),"big.jpg");
			gui.actionPerformed(new ActionEvent(gui.frm,0,"画像合成開始"));
			assertTrue(closeAlert(gui).contains("OutOfMemoryError"));
		}finally{
			gui.frm.dispose();
		}
	}
}

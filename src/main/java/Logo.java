import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * The logo strip put under the tiles: width wide and 12 rows high, with the program's name and
 * its credit line inside the first 363 columns.
 */
public class Logo {
	public BufferedImage logo(int width){
		BufferedImage bi = new BufferedImage(width,12,BufferedImage.TYPE_INT_BGR);
		Graphics g = bi.createGraphics();
		g.setColor(Color.WHITE);
		g.setFont(new Font(Font.SANS_SERIF,Font.PLAIN,9));
		g.drawString("Omatome-Kun  copyright maker 2004 http://homepage.example",2,10);
		g.dispose();
		return bi;
	}
}

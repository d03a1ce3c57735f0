/*
 * Checks that the count of image names found in a folder follows the config's type flags: with
 * defaults only a.jpg.txt counts, and each flag turned on adds one more name. An index past the
 * last name gives an empty string.
 */
import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImgFileNameServerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void typeFlagsDecideWhichNamesCount() throws Exception {
		for(String name : new String[]{".jpg","a.jpg.txt","c.TIF","d.bmp","e.txt"})tmp.newFile(name);
		OmatomekunConfig config = new OmatomekunConfig();
		config.init();
		// The trailing slash matters, since each returned name is this folder string followed
		// directly by the file name.
		config.setSrcDir(tmp.getRoot()+"/");
		assertEquals(1,ImgFileNameServer.ImgFileNameServer(config));
		assertEquals(tmp.getRoot()+"/a.jpg.txt",ImgFileNameServer.getImgFileName(0));
		assertEquals("",ImgFileNameServer.getImgFileName(1));

		// The upper-case c.TIF counts once this flag is 1.
		config.setTiff(1);
		assertEquals(2,ImgFileNameServer.ImgFileNameServer(config));
		config.setBmp(1);
		assertEquals(3,ImgFileNameServer.ImgFileNameServer(config));
		assertEquals("",ImgFileNameServer.getImgFileName(3));
	}
}

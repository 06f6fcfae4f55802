package com.lanveria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanveria.app.file.ZipUtil;
import com.lanveria.engineqpsc.leshan.GameActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Rules of the shared file and text helpers that the Lua job tests do not reach. */
@RunWith(RobolectricTestRunner.class)
public class SharedHelperRulesTest {
	private static File touch(File dir, String name) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		f.createNewFile();
		return f;
	}

	@Test
	public void deleteOlderFilesRemovesOnlyTheZipsTopLevelFolders() throws Exception {
		GameActivity.mActivity = Robolectric.buildActivity(GameActivity.class).setup().get();
		File filesDir = GameActivity.mActivity.getApplication().getFilesDir();
		File dropped = touch(filesDir, "hall/old.lua");
		File other = touch(filesDir, "games/keep.lua");
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(zip);
		out.putNextEntry(new ZipEntry("hall/new.lua"));
		out.write(1);
		out.close();

		new ZipUtil().deleteOlderFiles(new ByteArrayInputStream(zip.toByteArray()));

		assertFalse(dropped.exists());
		assertFalse(dropped.getParentFile().exists());
		assertTrue(other.exists());
	}

	@Test
	public void clearDirectoryEmptiesTheFolderAndKeepsIt() throws Exception {
		File dir = new File(System.getProperty("java.io.tmpdir"), "clear" + System.nanoTime());
		touch(dir, "a.txt");
		touch(dir, "sub/b.txt");

		assertTrue(SDCardUtil.clearDirectory(dir.getPath()));
		assertTrue(dir.isDirectory());
		assertEquals(0, dir.list().length);
		assertTrue(dir.delete());
		assertFalse(SDCardUtil.clearDirectory(dir.getPath()));
	}

	@Test
	public void gzipRoundTripWithTheLuaCharsets() throws Exception {
		String text = "{\"msg\":\"数据加载 ok\"}";
		// syncZipBase64... zips utf-8 and carries the bytes as ISO-8859-1 text; the unzip call
		// takes them back the same way.
		byte[] zipped = GZIPUtil.zipString(text, "utf-8", "ISO-8859-1");
		String carried = new String(zipped, "ISO-8859-1");
		assertEquals(text, GZIPUtil.unzipString(carried, "ISO-8859-1", "utf-8"));
	}
}

package com.lanveria.app.file;

import java.io.File;
import java.io.FileInputStream;

/**
 * Downloads a zip to savePath on a worker thread and unpacks it into the zip's folder.
 */
public class FileUnZip {
	public void doDownLoad(final String httpUrl, final String savePath, final int timeout) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The zip is unpacked only after a successful download.
				if (FileDownload.download(httpUrl, savePath, timeout)) {
					try {
						FileInputStream in = new FileInputStream(savePath);
						// Entries go beside the zip, so a/b.zip with entry x/y gives a/x/y. The
						// zip file itself stays.
						new ZipUtil().Unzip(in, new File(savePath).getAbsoluteFile().getParent());
						in.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
}

/*
 * Unpacks every entry of the zip at zipFile into the folder location, rebuilding the entries'
 * subfolders.
 */
package altetix.app.ciclismospain2014.utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

//Descomprime un ZIP en el directorio indicado
public class UnzipFiles {

	private String zipFile;
	private String location;

	public UnzipFiles(String zipFile, String location) {
		this.zipFile = zipFile;
		this.location = location;
	}

	public void unzip() {
		try {
			ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
			ZipEntry entrada;
			byte[] buffer = new byte[1024];
			while ((entrada = zin.getNextEntry()) != null) {
				// Entry names can hold folders, such as perfiles/perfil1.jpg in ImagenesTest.
				File destino = new File(location, entrada.getName());
				if (entrada.isDirectory()) {
					destino.mkdirs();
				} else {
					// The parent folder is created because a file entry can come without its own
					// directory entry first.
					destino.getParentFile().mkdirs();
					FileOutputStream fout = new FileOutputStream(destino);
					int len;
					// read returns -1 at the end of the current entry, not of the whole archive.
					while ((len = zin.read(buffer)) != -1) {
						fout.write(buffer, 0, len);
					}
					fout.close();
				}
				zin.closeEntry();
			}
			zin.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

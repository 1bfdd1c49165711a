package ir.mahdi.mzip.zip;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.File;

/**
 * Stand-in for the mzip library (no registry here serves it), written from the app's calls in
 * DBExportActivity and DBImportActivity. It hands the work to zip4j: password-protected (AES) zips.
 */
public class ZipArchive {

    /** Zips the file or folder at src into destZip, encrypted with password. */
    public static void zip(String src, String destZip, String password) {
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(EncryptionMethod.AES);
        try (ZipFile zipFile = new ZipFile(destZip, password.toCharArray())) {
            File source = new File(src);
            if (source.isDirectory()) {
                zipFile.addFolder(source, parameters);
            } else {
                zipFile.addFile(source, parameters);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Extracts every entry of zip into destDir, decrypting with password. */
    public static void unzip(String zip, String destDir, String password) {
        try (ZipFile zipFile = new ZipFile(zip, password.toCharArray())) {
            zipFile.extractAll(destDir);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

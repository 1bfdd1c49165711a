package app.spectrum.com;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * This class provides methods for compressing, decompressing, and checking gzip compression for a given array of bytes.
 */

public class GZipCompression {
    /**
     * This method compresses the result string and returns compressed byte Array
     *
     * @param result: This is the string which is passed to the method  for compression.
     * @return:       This returns the compressed byte array combined of compressed string.
     * @throws IOException
     */
    public static  byte[] compress(String result)throws IOException{

        // Null or empty input yields null rather than an empty array, whereas decompress() returns
        // "" for the same case.
        if (result== null || result.length() == 0)
            return null;

        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();

        GZIPOutputStream gzip = new GZIPOutputStream(bytesOut);
        // Encoded as UTF-8 to match the decoding in decompress().
        gzip.write(result.getBytes("UTF-8"));

        gzip.flush();
        // close() writes the gzip trailer, so toByteArray() must come after it or the output would
        // be truncated.
        gzip.close();

        return bytesOut.toByteArray();
    }

    /**
     * This method decompresses the compressed byte array and returns decompressed string
     *
     * @param compressedData byte[]:    This is the compressed byte array which is passed to the method to decompress
     *                                  it and returns the string.
     * @return:                         This returns the string that is decompressed using compressed byte array.
     * @throws IOException
     */

    public static String decompress(byte[] compressedData)throws IOException{
        StringBuilder outStr = new StringBuilder();

        String finalData="";
        // Any non-empty input passed on to isCompressed() must be at least 2 bytes long, since
        // both header bytes are read.
        if ((compressedData == null) || (compressedData.length == 0))
            return "";

        // Input without the gzip header is returned as plain UTF-8 text, so callers may pass
        // either form.
        if(compressedData.length > 1 && isCompressed(compressedData)){
            ByteArrayInputStream bytesIn=new ByteArrayInputStream(compressedData);
            GZIPInputStream gis = new GZIPInputStream(bytesIn);
            BufferedReader bf = new BufferedReader(new InputStreamReader(gis, "UTF-8"));

            // Read character by character so line terminators are kept as they were.
            int c;
            while ((c = bf.read()) != -1) {
                outStr.append((char) c);
            }
            bf.close();

        }else{
            outStr.append(new String(compressedData, "UTF-8"));
        }
        finalData= outStr.toString();

        return finalData;
    }

    /**
     * This method checks whether the byte array is compressed or not.
     *
     * @param compressedData byte[]:   This is the byte array that is passed to the method to check it is compressed or not.
     * @return boolean:                This returns boolean value if the byte is compressed or not.
     */
    public static boolean isCompressed(byte[] compressedData){

        // gzip magic header 0x1F 0x8B
        return (compressedData[0] == (byte) 0x1F) && (compressedData[1] == (byte) 0x8B);
    }
}

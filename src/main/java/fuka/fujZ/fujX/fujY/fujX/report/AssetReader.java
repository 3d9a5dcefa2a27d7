package fuka.fujZ.fujX.fujY.fujX.report;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class AssetReader {
    /**
     * Reads the whole asset as text and ends every line, the last one included, with \r\n. For
     * example, lines "a" and "b" give "a\r\nb\r\n". An empty file gives "". Any exception prints
     * the stack trace and returns null. The asset is closed either way.
     */
    public static String readAsset(Context context, String file) {
        try (InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(file));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line = "";
            String result = "";
            while ((line = bufReader.readLine()) != null) {
                result += line;
                result += "\r\n";
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

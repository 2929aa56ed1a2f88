/*
 * Dumps every colour resource declared in R.color as text. Each field is read by reflection to get
 * a resource id. The resource's string is fetched and its alpha digits are dropped. The hex value
 * is then converted with TypesVar into float and int RGB triples. The constructor does all the
 * work and sends the result both to standard output and to the clipboard.
 */
package dorrovio.android.activities;

import android.content.Context;
import android.text.ClipboardManager;

import java.lang.reflect.Field;

import dorrovio.android.R;
import dorrovio.android.libgdx.core.convert.TypesVar;

public class Test {
    public Test(Context c) {
        R.color colors = new R.color();
        String tell = "";
        for (Field f : R.color.class.getDeclaredFields()) {
            int rValue = 0;
            String name = "";
            try {
                rValue = f.getInt(colors);
                name = f.getName();
            } catch(Exception e) {
                // Fields that cannot be read as an int are skipped.
                continue;
            }

            String valueHexa = c.getResources().getString(rValue);
            // Drops the two alpha digits, e.g. "#ffaabbcc" becomes "#aabbcc"; a low alpha, written
            // with fewer digits ("#5aabbcc", "#0"), is padded to two first.
            valueHexa = valueHexa.substring(0, 1)+String.format("%8s", valueHexa.substring(1)).replace(' ', '0').substring(2);
            if(!valueHexa.contains("#")) continue;

            float[] rgbFloat = TypesVar.hexToRGBfloat(valueHexa);
            int[] rgb = TypesVar.hexToRGBint(valueHexa);

            // Adds one line per colour in the form name;#rrggbb;r,g,b floats;r,g,b ints.
            tell+=name+";"+valueHexa+";"+rgbFloat[0]+","+rgbFloat[1]+","+rgbFloat[2]+";"+rgb[0]+","+rgb[1]+","+rgb[2]+"\n";
        }

        System.out.println(tell);

        ClipboardManager clipboard = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(tell);
    }

    public static void main(String[] args) {

    }
}

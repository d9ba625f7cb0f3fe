/*
 * Checks under Robolectric that the app's resources resolve and load, using the application
 * context and its Resources shared by every test. The constants helper reads each public int field
 * of a nested class of R into a name-to-value map, and the tests walk those maps. The tests check
 * that constant values give matching resource names, that every layout inflates with each id
 * present exactly once across them and of a type matching its suffix, that strings are non-empty,
 * and that colors, drawables, animations and styles load.
 */
package com.ixdelio.miaoyou3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    /** The constants of one type of an R class, by name. */
    private static Map<String, Integer> constants(Class<?> type) throws IllegalAccessException {
        // Fields are read with getInt(null), which works because they are static. The map keeps
        // the order getFields returns.
        Map<String, Integer> out = new LinkedHashMap<>();
        for (Field f : type.getFields()) {
            out.put(f.getName(), f.getInt(null));
        }
        return out;
    }

    @Test
    public void everyConstantOfBothRClassesNamesItsOwnResource() throws Exception {
        int count = 0;
        // Constants of both classes must resolve to names under the com.ixdelio.miaoyou3 package,
        // so the same value in either class names the same resource.
        for (Class<?> r : new Class<?>[] {R.class, com.ixdelio.ewan.R.class}) {
            for (Class<?> type : r.getClasses()) {
                for (Map.Entry<String, Integer> e : constants(type).entrySet()) {
                    // The message names the failing constant as class, type and field, such as
                    // R$string.x, so a failure points straight at it.
                    assertEquals(r.getName() + "." + type.getSimpleName() + "." + e.getKey(),
                            "com.ixdelio.miaoyou3:" + type.getSimpleName() + "/" + e.getKey(),
                            res.getResourceName(e.getValue()));
                    count++;
                }
            }
        }
        // The total over both classes must match exactly, so adding or removing any constant in
        // either class fails here until the number is updated.
        assertEquals(2 * 366, count);
    }

    @Test
    public void everyLayoutInflatesAndHoldsEachIdOnceInAllOfThem() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(context);
        Map<String, Integer> ids = constants(R.id.class);
        Map<String, Integer> found = new HashMap<>();
        // An id ending in one of these suffixes must be an instance of that view class. For
        // example, a name ending in _btn must be a Button. Other ids are only counted.
        Map<String, Class<?>> kinds = Map.of("_btn", Button.class, "_et", EditText.class,
                "_tv", TextView.class, "_iv", ImageView.class, "_cb", CheckBox.class);
        for (int layout : constants(R.layout.class).values()) {
            View root = inflater.inflate(layout, null);
            for (Map.Entry<String, Integer> id : ids.entrySet()) {
                View view = root.findViewById(id.getValue());
                if (view == null) {
                    continue;
                }
                // findViewById returns at most one view, so this counts layouts containing the id,
                // not occurrences within one layout.
                found.merge(id.getKey(), 1, Integer::sum);
                for (Map.Entry<String, Class<?>> kind : kinds.entrySet()) {
                    if (id.getKey().endsWith(kind.getKey())) {
                        assertTrue(id.getKey() + " is " + view.getClass(), kind.getValue().isInstance(view));
                    }
                }
            }
        }
        for (String id : ids.keySet()) {
            // An id found in no layout gives null, and one found in two layouts gives 2. Either
            // fails with the id name as the message.
            assertEquals(id, Integer.valueOf(1), found.get(id));
        }
    }

    @Test
    public void loadingScreenShowsTheLoadingText() {
        View screen = LayoutInflater.from(context).inflate(R.layout.game_loading, null);
        TextView message = screen.findViewById(R.id.game_loading_msg);
        message.setText(R.string.app_init_loading);
        assertEquals(res.getString(R.string.app_init_loading), message.getText().toString());
    }

    @Test
    public void everyValueDrawableAnimAndStyleLoads() throws Exception {
        for (int string : constants(R.string.class).values()) {
            // Any empty string value fails this test.
            assertFalse(res.getString(string).isEmpty());
        }
        for (int color : constants(R.color.class).values()) {
            // Only a lookup that throws can fail here.
            res.getColor(color, null);
        }
        // getColor returns packed ARGB with alpha in the top byte, so the expected value includes
        // it.
        assertEquals(0xFF94989D, res.getColor(R.color.game_gray_94989D, null));
        assertEquals(0xE0FFFFFF, res.getColor(R.color.game_translucent_e0ffffff, null));
        for (int drawable : constants(R.drawable.class).values()) {
            assertNotNull(res.getDrawable(drawable, null));
        }
        for (int anim : constants(R.anim.class).values()) {
            assertNotNull(AnimationUtils.loadAnimation(context, anim));
        }
        for (int style : constants(R.style.class).values()) {
            // Each style is applied to its own fresh theme, with force true.
            res.newTheme().applyStyle(style, true);
        }
        // If the style sets no textColor, getColor falls back to the default 0 and the comparison
        // fails.
        TypedArray text = context.obtainStyledAttributes(R.style.ewan_supersdk_button_blod_white_text,
                new int[] {android.R.attr.textColor});
        assertEquals(res.getColor(R.color.ewan_supersdk_white, null), text.getColor(0, 0));
        text.recycle();
    }
}

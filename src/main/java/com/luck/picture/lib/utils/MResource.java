/*
 * Looks up resource IDs of the running app by name, using the context's package name. getIdsByName
 * reads an int[] field of a named inner class of the app's R class through reflection.
 * getIdentifier, with its layout and color wrappers, asks Resources.getIdentifier instead, and
 * getColorInt turns a color name into a color value.
 */
package com.luck.picture.lib.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

/**
 * Title: MResource
 * Description:
 * 提供资源id获取的方法
 */
public class MResource {

    /**
     * 通过id所在的类名和成员的名称获取 int[] 类型的Id（没有命名空间）
     *
     * @param context
     *            上下文
     * @param className
     *            com.briviro.privacy.R 的内部类名（比如 R.layout，那么 className 就是 layout）
     * @param fieldName
     *            内部类中的成员名
     * @return 获取的ID
     */
    public static int[] getIdsByName(Context context, String className,
                                     String fieldName) {
        String packageName = context.getPackageName();
        Class<?> cls = null;
        try {
            // Member classes of R have binary names such as pkg.R$styleable, so the text after "$"
            // is compared with className.
            Class<?>[] declareClasses = Class.forName(packageName + ".R")
                    .getClasses();
            Class<?> declareClass = null;
            for (int i = 0; i < declareClasses.length; i++) {
                if (declareClasses[i].getName().split("\\$")[1]
                        .equals(className)) {
                    declareClass = declareClasses[i];
                    break;
                }
            }
            cls = declareClass;
            // The field is read as a static field. Only an array value is returned, so a plain int
            // field such as a layout ID gives null.
            return cls != null
                    && cls.getField(fieldName).get(cls) != null
                    && cls.getField(fieldName).get(cls).getClass().isArray() ? (int[]) cls
                    .getField(fieldName).get(cls) : null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getIdentifier(Context context, String idType, String idName) {
        // An empty or null type or name returns 0 at once, the same value Resources.getIdentifier
        // gives for a name it cannot find.
        if (TextUtils.isEmpty(idName) || TextUtils.isEmpty(idType))
            return 0;

        String packageName = context.getPackageName();
        int nResId = 0;
        try {
            Resources resources = context.getResources();
            if (resources != null)
                nResId = resources.getIdentifier(idName, idType, packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return nResId;
    }

    public static int getLayoutID(Context context, String idName) {
        return getIdentifier(context, "layout", idName);
    }

    public static int getColorID(Context context, String idName) {
        return getIdentifier(context, "color", idName);
    }

    //获取int类型的颜色值。
    public static int getColorInt(Context context, String idName) {
        if (context == null) {
            return 0;
        }
        int resourcesId = getColorID(context, idName);
        // Uses the single-argument getColor, which resolves the color without a theme.
        return context.getResources().getColor(resourcesId);
    }
}

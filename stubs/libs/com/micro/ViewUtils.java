package com.micro;

import android.app.Activity;
import android.view.View;

import com.micro.view.annotation.ViewInject;
import com.micro.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Stand-in for the view-injection library (not served): fills the fields marked @ViewInject with the views of
 * their ids and makes each @OnClick method the click listener of its views, by reflection.
 */
public class ViewUtils {

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(View view) {
        inject(view, view);
    }

    private static void inject(final Object target, View root) {
        try {
            for (Field field : target.getClass().getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject != null) {
                    field.setAccessible(true);
                    field.set(target, root.findViewById(inject.value()));
                }
            }
            for (final Method method : target.getClass().getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                method.setAccessible(true);
                for (int id : onClick.value()) {
                    View v = root.findViewById(id);
                    if (v != null) {
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View clicked) {
                                try {
                                    method.invoke(target, clicked);
                                } catch (ReflectiveOperationException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        });
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}

/*
 * Base ViewModel that calls, with no arguments, each public method on the concrete class
 * (inherited ones included) that carries AutoInvoke. Reflection gives these methods in no set
 * order. A failing method is logged and the rest still run.
 */
package com.raldefen.lwp.diffuse.viewModel;

import androidx.lifecycle.ViewModel;

import annotations.AutoInvoke;

import utils.AppUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class AnnotatedViewModel extends ViewModel {

    void invokeAnnotatedMethods() {
        for (Method method: getClass().getMethods()) {
            if (method.getAnnotation(AutoInvoke.class) != null) {
                try {
                    method.invoke(this);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                    AppUtils.logException(e);
                }
            }
        }
    }

}

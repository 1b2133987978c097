package com.rallerel.blued.ui.live.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method whose first argument is a live type; LiveTypeAspect stops it for game lives
 * (type 1). Without ajc weaving the aspect is not applied.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LiveTypeAnnotation {
}

/*
 * Around-advice applied to every method annotated with LiveTypeAnnotation, deciding from the first
 * argument whether the method runs.
 */
package com.rallerel.blued.ui.live.aspect;

import com.bramevo.android.core.AppMethods;
import com.rallerel.blued.R;
import com.rallerel.blued.utils.Logger;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * 拦截有@LiveTypeAnnotation标注的方法
 */
@Aspect
public class LiveTypeAspect {
    @Pointcut("execution(@com.rallerel.blued.ui.live.annotation.LiveTypeAnnotation * *(..))")//方法切入点
    public void methodAnnotatedWithLiveType() {
    }

    @Around("methodAnnotatedWithLiveType()")//在连接点进行方法替换
    public Object weaveJoinPoint(ProceedingJoinPoint joinPoint) throws Throwable {
        Object[] args = joinPoint.getArgs();

        Object result = null;
        if (args != null && args.length > 0) {
            // When the first argument is not an Integer, the method is skipped and null is
            // returned.
            if (args[0] instanceof Integer) {
                int liveType = ((Integer) args[0]).intValue();
                Logger.debug("rrb", "liveType = ", liveType);
                //liveType 为 1 时提示游戏直播，不执行原方法
                if (liveType == 1) {
                    // The caller receives null here, since the method never runs.
                    AppMethods.showToast(R.string.live_game_tips);
                } else {
                    result = joinPoint.proceed();
                }
            }
        } else {
            // Methods called without arguments always run unchanged.
            result = joinPoint.proceed();
        }

        // Null for every skipped call; otherwise whatever the method returned.
        return result;
    }
}

package app.values;

import app.scope.Scope;

/**
 * 取值器
 */
public interface ValueGetter {

    /**
     * 获取值
     *
     * @return 值
     */
    Object getValue(Object value, Scope cutTime);
}

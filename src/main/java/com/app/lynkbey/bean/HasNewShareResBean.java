/*
 * Yes-or-no answer; isData reads a null payload as false.
 */
package com.app.lynkbey.bean;

import com.app.lynkbey.base.BaseEntity;

public class HasNewShareResBean extends BaseEntity<Boolean> {
    public boolean isData() {
        return Boolean.TRUE.equals(getData());
    }
}

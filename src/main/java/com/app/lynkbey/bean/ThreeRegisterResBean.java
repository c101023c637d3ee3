/*
 * Answer to the third-party registration, with an untyped payload.
 */
package com.app.lynkbey.bean;

import com.app.lynkbey.base.BaseEntity;

public class ThreeRegisterResBean extends BaseEntity<Object> {
}

/*
 * Answer to the quit request with an untyped payload, so the code and message carry the result.
 */
package com.app.lynkbey.bean;

import com.app.lynkbey.base.BaseEntity;

public class QuitResBean extends BaseEntity<Object> {
}

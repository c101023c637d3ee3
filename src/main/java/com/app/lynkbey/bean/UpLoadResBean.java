/*
 * Reply to Api.upLoadFile: a BaseEntity whose data is a String.
 */
package com.app.lynkbey.bean;

import com.app.lynkbey.base.BaseEntity;

public class UpLoadResBean extends BaseEntity<String> {
}

/*
 * Stand-in for the label-printer SDK (see README): not the SDK itself, only what this project calls.
 */
package com.obvovan.ptouch.sdk;

public class LabelInfo {
    public enum QL1115 {
        W103H164;

        public int getId() {
            return ordinal();
        }
    }
}

/*
 * Exposes two static native queries about the device's CPU, its clock and its processor count, and
 * holds no Java state.
 */
package com.obmelio;

public class SystemInfo 
{
        /**
         * システムが持つCPUのクロックを取得します。
         *
         * @return CPUクロック
         */
        public static native int getCpuClock();

        /**
         * システムが持つプロセッサの個数を取得します。
         *
         * @return プロセッサの個数。
         */
        public static native int getCpuCount();
}

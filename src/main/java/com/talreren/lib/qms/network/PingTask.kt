/*
 * Runs the system ping command five times against a fixed host on the IO dispatcher. It scans the
 * output for the summary line and returns the integer part of the average round-trip time, or -1
 * if no average was parsed.
 */
package com.talreren.lib.qms.network

import android.text.TextUtils
import com.talreren.log.LogUtils
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PingTask:INetWorkTask<Int> {

    companion object{
        private const val PING_RETRY_COUNT = 5
        private const val PING_URL = "www.baidu.com"
    }

    override suspend fun execute():Int{
        return withContext(Dispatchers.IO){
            var ret = Runtime.getRuntime().exec("ping -c $PING_RETRY_COUNT $PING_URL")
            var bufferedReader = BufferedReader(InputStreamReader(ret.inputStream))
            var line: String?
            var avg = ""
            try {
            do {
                line = bufferedReader.readLine()
                if (line != null){
                    //取统计行中的平均耗时的整数部分
                    if (line.contains("avg")){
                        // Searching from index 20 skips the label, e.g. "rtt min/avg/max/mdev =
                        // 10.1/12.3/15.0/1.2 ms" finds the slash after 10.1, the next dot ends
                        // "12".
                        var begin = line.indexOf("/", 20)
                        var end = line.indexOf(".", begin)
                        avg = line.substring(begin+1, end)
                    }
                }
            }while (line != null)
            } finally {
                bufferedReader.close()
                ret.destroy()
                // waitFor after destroy makes sure the child process has exited before the result
                // is returned.
                ret.waitFor()
            }
            val speed = if (TextUtils.isEmpty(avg)) -1 else avg.toInt()
            LogUtils.i("tester=====ping=after=sleep=speed=${speed}")
            LogUtils.i("tester======ping==curThread===${Thread.currentThread().name}")
            return@withContext speed
        }
    }

}

/*
 * Runs a shell command on whatever thread executes it and reads its whole output as UTF-8. It
 * turns matching lines into a key/value map that it hands to the callback. The type picks the
 * parser: processor lines keep the raw text after the colon, while MemTotal/MemFree lines have
 * their kB figure turned into whole MB. The callback gets null when the command can't start,
 * reading fails, or the wait is interrupted.
 */
package com.dalsaria.euthenia.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class CommandRunnable implements Runnable
{
  // 命令
  final String command;
  // 类型
  final int type;
  // 回调接口
  final DeviceUtils.MemInfoCallback callback;

  CommandRunnable(final String command, final int type,
      final DeviceUtils.MemInfoCallback callback)
  {
    this.command = command;
    this.type = type;
    this.callback = callback;
  }

  @Override public final void run()
  {
    Process process = null;
    BufferedReader reader = null;
    try
    {
      process = Runtime.getRuntime().exec(this.command);
      process.waitFor();
      reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
      final Map<String, String> result = new HashMap<>();
      String line;
      while ((line = reader.readLine()) != null)
      {
        if (this.type == DeviceUtils.InfoType.PROCESSOR)
        {
          if (line.contains("Processor") || line.contains("processor"))
          {
            final String[] fields = line.split(":");
            // Keys are trimmed but values keep their leading whitespace. A repeated key such as
            // "processor" on multi-core output keeps only the last line's value.
            result.put(fields[0].trim(), fields[1]);
          }
        } else if (this.type == DeviceUtils.InfoType.MEMORY)
        {
          if (line.contains("MemTotal") || line.contains("MemFree"))
          {
            final String[] fields = line.split(":");
            String value;
            try
            {
              final String lowered = fields[1].toLowerCase(Locale.CHINA);
              // Example: " 3867152 kB" lowers to " 3867152 kb". The end index stops before the
              // space ahead of "kb", so 3867152 / 1024 gives "3776" by integer division.
              int end = lowered.lastIndexOf("kb") - 1;
              value = String.valueOf(Integer.parseInt(lowered.substring(0, end).trim()) / 1024);
            } catch (NumberFormatException nfe)
            {
              value = "\u03b4\u05aa";
            }
            fields[1] = value;
            result.put(fields[0].trim(), fields[1]);
          }
        }
      }
      if (this.callback != null)
      {
        this.callback.onResult(result);
      }
    } catch (IOException | InterruptedException ex)
    {
      if (this.callback != null)
      {
        this.callback.onResult(null);
      }
    } finally
    {
      if (reader != null)
      {
        try
        {
          reader.close();
        } catch (IOException e)
        {
        }
      }
      if (process != null)
      {
        try
        {
          // exitValue throws IllegalThreadStateException while the process is still running, and
          // in that case the process is destroyed.
          process.exitValue();
        } catch (IllegalThreadStateException stateExp)
        {
          process.destroy();
        }
      }
    }
  }
}

#!/bin/sh
# Stands in for the ffmpeg binary of FFmpegAndroid (an Android build, which can't run on this
# host); tests put it where FFmpegAndroid runs its binary. It takes the recording command that
# FullMoniterActivity gives (-i <stream> ... <file>) and, like ffmpeg recording a live stream,
# keeps writing to the last argument until it is stopped (at most 10 s here). What it writes is
# text naming the stream, not video; its progress goes to stderr as ffmpeg's does.
for a in "$@"; do out="$a"; done
while [ $# -gt 0 ] && [ "$1" != "-i" ]; do shift; done
echo "stand-in recording of $2" > "$out"
i=0
while [ $i -lt 100 ]; do
  echo "stand-in frame of $2" >> "$out"
  echo "frame=$i stand-in" >&2
  sleep 0.1
  i=$((i + 1))
done

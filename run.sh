#!/bin/bash
# Starts the viewer or the maintenance viewer on this machine.
#   ./run.sh viewer         (jp.co.obsarex.vdr.app.VDRViewerApp)
#   ./run.sh maintenance    (jp.co.obsarex.vdr.app.MaintenanceViewerApp)
# Builds the classes and the native stand-ins (target/native), copies the working-directory
# skeleton src/main/dist into target/run (files already there are kept, so settings survive a
# restart), starts the server stand-ins, waits for the local playback server port and then
# starts the program in target/run with current.ini, under Xvfb when no display is set.
# The stand-ins are stopped when the program ends. Logs: target/run/log/, target/standin/.
set -eu
cd "$(dirname "$0")"
case "${1:-viewer}" in
  viewer) main=jp.co.obsarex.vdr.app.VDRViewerApp ;;
  maintenance) main=jp.co.obsarex.vdr.app.MaintenanceViewerApp ;;
  *) echo "usage: $0 viewer|maintenance" >&2; exit 2 ;;
esac
root=$PWD
mvn -B -q process-classes
mkdir -p target/run/log target/run/decoder target/run/temp
cp -rn src/main/dist/. target/run/
cp="$root/target/classes:$(cat target/classpath.txt)"
java=(java -cp "$cp" -Djava.library.path="$root/target/native")
# the local playback server's folder (HG_TOP_DIR) that the program and the stand-ins share, and the
# serial ports of the serial output (stand-in: each port writes to a file in target/run)
export HG_TOP_DIR="$root/target/hg"
mkdir -p "$HG_TOP_DIR/tmp"
# the stand-ins of the Windows programs that the programs start (tasklist, taskkill, cmd, combine.exe,
# speedtest.exe, msend.exe)
export PATH="$root/stubs/bin:$PATH"
ports="-Dstandin.comm.ports=COM1=$root/target/run/COM1.txt;COM2=$root/target/run/COM2.txt"
# server stand-ins (local playback server, backup server, recorder, FTPS) on this machine; they run in
# the project folder with their default settings (see stubs/java/standin/StandIns.java) and log to
# the console (log4j.defaultInitOverride), here target/standin/standins.log
mkdir -p target/standin
"${java[@]}" -Dlog4j.defaultInitOverride=true standin.StandIns > target/standin/standins.log 2>&1 &
standins=$!
trap 'kill $standins 2>/dev/null' EXIT
for i in $(seq 1 50); do
  (exec 3<>/dev/tcp/127.0.0.1/24002) 2>/dev/null && break
  sleep 0.2
done

cd target/run
if [ -n "${DISPLAY:-}" ]; then
  "${java[@]}" "$ports" "$main" current.ini
else
  xvfb-run -a -s "-screen 0 1600x1200x24" "${java[@]}" "$ports" "$main" current.ini
fi

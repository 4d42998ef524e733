#!/usr/bin/env bash
# Starts the stub server (stubs/FmStubServer.java) and the player together; stops the stub when the
# player ends. Runs under Xvfb where there is no display, and sets up the sound-card stand-in where
# there is no sound card.
set -euo pipefail
cd "$(dirname "$0")"
PORT=${FM_STUB_PORT:-8765}
. stubs/start-sound.sh
java stubs/FmStubServer.java "$PORT" &
STUB_PID=$!
trap 'kill $STUB_PID 2>/dev/null || true' EXIT
for i in $(seq 1 60); do
    curl -sf "http://localhost:$PORT/api/ping" >/dev/null 2>&1 && break
    sleep 0.5
done
RUN=(mvn -B -q compile exec:java -Dapi.base.url="http://localhost:$PORT")
if [ -z "${DISPLAY:-}" ]; then
    xvfb-run -a -s "-screen 0 1600x1000x24" "${RUN[@]}"
else
    "${RUN[@]}"
fi

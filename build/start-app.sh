#!/usr/bin/env bash
# Starts the app: the game server stand-in on a free local port, then the launcher ShellActivity under
# Robolectric (the host, src/test/java/weldefen/android/shell/StartApp.java) with weldefen.url and
# sgame.end_point pointing at it. Prints what the screens show, then stops the stand-in.
set -euo pipefail
cd "$(dirname "$0")/.."
port=$(python3 -c 'import socket; s = socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])')
java stubs/server/GameServer.java "$port" &
server=$!
trap 'kill $server' EXIT
until (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; do sleep 0.5; done
mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dweldefen.url="http://127.0.0.1:$port" -Dsgame.end_point="http://127.0.0.1:$port/" \
  2>&1 | grep -E "^(== |  )"

#!/bin/bash
# Starts Debian's prosody for the communications SDK's XMPP side: loopback only, port 5222, host
# "localhost", no TLS (loopback). One server per machine: config, data, log and pid live in
# $PROSODY_DIR (default /tmp/connect-prosody), so every clone and the start command share it.
# Accounts: build/prosody/register.sh <user> <password>  ->  <user>@localhost
# Group chats on conference.localhost (MUC), channels on pubsub.localhost; message history (MAM) kept.
# Returns once prosody listens; a running server whose configuration changed is told to reload it
# (prosody loads new modules and components only when restarted).
set -euo pipefail
D="${PROSODY_DIR:-/tmp/connect-prosody}"
# another loopback address (e.g. 127.0.0.2) runs a second server beside the shared one
H="${PROSODY_HOST:-127.0.0.1}"
mkdir -p "$D/data" "$D/certs"
OLD=$(cat "$D/prosody.cfg.lua" 2>/dev/null || true)
cat > "$D/prosody.cfg.lua" <<CFG
pidfile = "$D/prosody.pid"
data_path = "$D/data"
certificates = "$D/certs"
run_as_root = true
interfaces = { "$H" }
c2s_ports = { 5222 }
c2s_require_encryption = false
authentication = "internal_hashed"
modules_enabled = { "roster", "saslauth", "disco", "ping", "posix", "mam", "carbons" }
default_archive_policy = true
modules_disabled = { "s2s", "http" }
log = { info = "$D/prosody.log" }
VirtualHost "localhost"
Component "conference.localhost" "muc"
  modules_enabled = { "muc_mam" }
  muc_log_by_default = true
  muc_room_default_persistent = true
  muc_room_locking = false
Component "pubsub.localhost" "pubsub"
CFG
listening() { (exec 3<>"/dev/tcp/$H/5222") 2>/dev/null; }
if listening; then
  if [ "$OLD" != "$(cat "$D/prosody.cfg.lua")" ] && [ -f "$D/prosody.pid" ]; then
    kill -HUP "$(cat "$D/prosody.pid")"; sleep 1
  fi
  exit 0
fi
nohup prosody -F --config "$D/prosody.cfg.lua" >> "$D/prosody.out" 2>&1 &
PID=$!
for _ in $(seq 1 50); do
  listening && exit 0
  kill -0 "$PID" 2>/dev/null || break
  sleep 0.2
done
listening && exit 0
echo "prosody did not start; see $D/prosody.log" >&2; exit 1

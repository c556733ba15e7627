#!/bin/bash
# Starts Debian's prosody for the communications SDK's XMPP side: loopback only, port 5222, host
# "localhost", no TLS (loopback). One server per machine: config, data, log and pid live in
# $PROSODY_DIR (default /tmp/connect-prosody), so every clone and the start command share it.
# Accounts: build/prosody/register.sh <user> <password>  ->  <user>@localhost
# Returns once prosody listens.
set -euo pipefail
D="${PROSODY_DIR:-/tmp/connect-prosody}"
mkdir -p "$D/data" "$D/certs"
cat > "$D/prosody.cfg.lua" <<CFG
pidfile = "$D/prosody.pid"
data_path = "$D/data"
certificates = "$D/certs"
run_as_root = true
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = false
authentication = "internal_hashed"
modules_enabled = { "roster", "saslauth", "disco", "ping", "posix" }
modules_disabled = { "s2s", "http" }
log = { info = "$D/prosody.log" }
VirtualHost "localhost"
CFG
listening() { (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; }
listening && exit 0
nohup prosody -F --config "$D/prosody.cfg.lua" >> "$D/prosody.out" 2>&1 &
PID=$!
for _ in $(seq 1 50); do
  listening && exit 0
  kill -0 "$PID" 2>/dev/null || break
  sleep 0.2
done
listening && exit 0
echo "prosody did not start; see $D/prosody.log" >&2; exit 1

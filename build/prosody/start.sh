#!/bin/bash
# Starts Debian's prosody for the communications SDK's XMPP side: loopback only, port 5222, host
# "localhost", no TLS (loopback), accounts made with `prosodyctl --config target/prosody/prosody.cfg.lua
# register <user> localhost <password>`. Config, data, log and pid live under target/prosody.
# Usage: build/prosody/start.sh [basedir]   (returns once prosody listens)
set -euo pipefail
B="$(cd "${1:-$(dirname "$0")/../..}" && pwd)"
D="$B/target/prosody"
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
if [ -f "$D/prosody.pid" ] && kill -0 "$(cat "$D/prosody.pid")" 2>/dev/null; then exit 0; fi
nohup prosody -F --config "$D/prosody.cfg.lua" >> "$D/prosody.out" 2>&1 &
for _ in $(seq 1 50); do
  (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0
  sleep 0.2
done
echo "prosody did not start; see $D/prosody.log" >&2; exit 1

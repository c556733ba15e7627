#!/bin/bash
# Makes (or resets the password of) an XMPP account <user>@localhost on the prosody of start.sh.
# Usage: build/prosody/register.sh <user> <password>
set -euo pipefail
D="${PROSODY_DIR:-/tmp/connect-prosody}"
prosodyctl --config "$D/prosody.cfg.lua" register "$1" localhost "$2"

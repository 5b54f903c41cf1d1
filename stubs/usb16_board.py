#!/usr/bin/env python3
# Stand-in for the USB 16 relay board on a virtual COM port (board types 7 "16 Relay Brd USB-v1" and
# 8 "16 Relay Brd USB-v2"). Opens a pseudo-terminal in raw mode, links its slave as the given
# /dev/ttyUSB<n> (root needed; jSerialComm lists such a link as port "ttyUSB<n>"), keeps 16 relay states
# and speaks the board's ASCII command set (9600 8N1 on the real board; a pty ignores the speed):
#   "NN+//" / "NN-//"  relay NN (01..16) on / off      -> echoes the 5 bytes
#   "on//" / "off//"   all relays on / off             -> echoes the command
#   "ask//"            relay states                    -> 2 bytes: relays 1-8, 9-16, MSB = lowest relay
#   "x" B1 B2 "//"     (version 2 only) all 16 states  -> echoes the 5 bytes (B1/B2 as in "ask//")
# Prints "READY v<version> <link> -> <pty>" on start and "RELAYS <16 digits>" (relay 1 first, 1 = on)
# whenever the states change, flushed. Removes the link on SIGTERM/SIGINT.
# Run: python3 stubs/usb16_board.py --version 1|2 --dev /dev/ttyUSB7
import argparse, os, pty, signal, sys, tty

ap = argparse.ArgumentParser()
ap.add_argument('--version', type=int, choices=(1, 2), default=2)
ap.add_argument('--dev', default='/dev/ttyUSB0')
a = ap.parse_args()
master, slave = pty.openpty()
tty.setraw(slave)
if os.path.islink(a.dev):
    os.remove(a.dev)
os.symlink(os.ttyname(slave), a.dev)

def bye(*_):
    if os.path.islink(a.dev):
        os.remove(a.dev)
    sys.exit(0)

signal.signal(signal.SIGTERM, bye)
signal.signal(signal.SIGINT, bye)
rel = [0] * 16
shown = ''.join(map(str, rel))

def show():
    global shown
    if ''.join(map(str, rel)) != shown:
        shown = ''.join(map(str, rel))
        print('RELAYS ' + shown, flush=True)

def byte(r):
    return sum(b << (7 - i) for i, b in enumerate(r))

print('READY v%d %s -> %s' % (a.version, a.dev, os.ttyname(slave)), flush=True)
buf = b''
while True:
    buf += os.read(master, 256)
    while True:
        if a.version == 2 and buf[:1] == b'x':
            if len(buf) < 5:
                break
            cmd, buf = buf[:5], buf[5:]
            if cmd[3:] == b'//':
                rel = [(cmd[1 + i // 8] >> (7 - i % 8)) & 1 for i in range(16)]
                os.write(master, cmd)
                show()
            continue
        end = buf.find(b'//')
        if end < 0:
            break
        cmd, buf = buf[:end], buf[end + 2:]  # a command is read from its end: leading noise is skipped
        cmd = next((c for c in (b'ask', b'off', b'on') if cmd.endswith(c)), cmd[-3:])
        if cmd == b'ask':
            os.write(master, bytes([byte(rel[:8]), byte(rel[8:])]))
        elif cmd in (b'on', b'off'):
            rel = [int(cmd == b'on')] * 16
            os.write(master, cmd + b'//')
            show()
        elif len(cmd) == 3 and cmd[:2].isdigit() and 1 <= int(cmd[:2]) <= 16 and cmd[2:] in (b'+', b'-'):
            rel[int(cmd[:2]) - 1] = int(cmd[2:] == b'+')
            os.write(master, cmd + b'//')
            show()

/* Stand-in for FTDI's D2XX library (libftd2xx.so) for the USB 4 / USB 8 relay boards (board types 1 USB4RelayBoard,
 * 3 USB8RelayBoard): simulated FT245RL boards, no USB. It has the functions the program calls: FT_CreateDeviceInfoList,
 * FT_GetDeviceInfoDetail, FT_OpenEx (by serial number), FT_SetBitMode, FT_Write, FT_Close.
 * Build:  gcc -shared -fPIC -o stubs/d2xx/libftd2xx.so stubs/d2xx/ftd2xx.c
 * Run:    FTD2XX_SERIALS="DAE0001 DAE0002" java -Djna.library.path=stubs/d2xx -jar target/dist/AlvotroManager14.jar
 * Boards: the serial numbers (separated by blanks or new lines) in the file $FTD2XX_SERIALS_FILE when that is set,
 *   else in $FTD2XX_SERIALS, read again at each list, open and write: edit the file to unplug (remove) or plug (add) a board.
 *   Opening an absent board fails (FT_DEVICE_NOT_FOUND), writing to an unplugged one too (FT_IO_ERROR).
 * Pins: each board keeps its pin byte D0-D7. A write in bit-bang mode (FT_SetBitMode mode 1 or 4) sets the output
 *   pins (mask) to each byte written; after each write it prints "FTDI <serial> pins=0xNN" (flushed) and writes
 *   "0xNN" to <dir>/<serial>.pins, dir = $FTD2XX_STATE_DIR, else /tmp. */
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef unsigned int DWORD;
typedef DWORD FT_STATUS;
typedef void *FT_HANDLE;
enum { FT_OK, FT_INVALID_HANDLE, FT_DEVICE_NOT_FOUND, FT_DEVICE_NOT_OPENED, FT_IO_ERROR, FT_INVALID_PARAMETER = 6 };

#define MAXB 32
static struct { char serial[16]; int present, open; unsigned char mask, mode, pins; } b[MAXB];
static int nb, list[MAXB], nlist;	/* boards ever seen; indexes of the present ones (FT_CreateDeviceInfoList) */
static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;

static void load(void) {	/* marks the boards now present, adding new serial numbers */
	char buf[4096] = "", *tok;
	const char *file = getenv("FTD2XX_SERIALS_FILE"), *env = getenv("FTD2XX_SERIALS");
	if (file) {
		FILE *f = fopen(file, "r");
		if (f) { buf[fread(buf, 1, sizeof buf - 1, f)] = 0; fclose(f); }
	} else if (env)
		snprintf(buf, sizeof buf, "%s", env);
	for (int i = 0; i < nb; i++) b[i].present = 0;
	for (tok = strtok(buf, " \t\r\n"); tok; tok = strtok(NULL, " \t\r\n")) {
		int i = 0;
		while (i < nb && strcmp(b[i].serial, tok)) i++;
		if (i == nb) {
			if (nb == MAXB || strlen(tok) > 15) continue;
			snprintf(b[nb++].serial, 16, "%s", tok);
		}
		b[i].present = 1;
	}
}

static int board(FT_HANDLE h) {	/* the board of an open handle, else -1 */
	intptr_t i = (intptr_t)h - 1;
	return i >= 0 && i < nb && b[i].open ? (int)i : -1;
}

FT_STATUS FT_CreateDeviceInfoList(DWORD *num) {
	pthread_mutex_lock(&mu);
	load();
	nlist = 0;
	for (int i = 0; i < nb; i++)
		if (b[i].present) list[nlist++] = i;
	*num = nlist;
	pthread_mutex_unlock(&mu);
	return FT_OK;
}

FT_STATUS FT_GetDeviceInfoDetail(DWORD index, DWORD *flags, DWORD *type, DWORD *id, DWORD *loc, void *serial, void *desc, FT_HANDLE *h) {
	FT_STATUS st = FT_DEVICE_NOT_FOUND;
	pthread_mutex_lock(&mu);
	if (index < (DWORD)nlist) {
		int i = list[index];
		*flags = b[i].open;	/* bit 0: opened */
		*type = 5;	/* FT_DEVICE_232R (FT232R / FT245R) */
		*id = 0x04036001;	/* VID 0403, PID 6001 */
		*loc = i + 1;
		strcpy(serial, b[i].serial);
		strcpy(desc, "FT245R USB FIFO");
		*h = b[i].open ? (FT_HANDLE)(intptr_t)(i + 1) : NULL;
		st = FT_OK;
	}
	pthread_mutex_unlock(&mu);
	return st;
}

FT_STATUS FT_OpenEx(void *arg, DWORD flags, FT_HANDLE *h) {
	FT_STATUS st = FT_DEVICE_NOT_FOUND;
	if (flags != 1 || arg == NULL) return FT_INVALID_PARAMETER;	/* FT_OPEN_BY_SERIAL_NUMBER only */
	pthread_mutex_lock(&mu);
	load();
	for (int i = 0; i < nb; i++)
		if (b[i].present && !strcmp(b[i].serial, arg)) {
			if (b[i].open) { st = FT_DEVICE_NOT_OPENED; break; }	/* in use */
			b[i].open = 1;
			b[i].mode = b[i].mask = 0;
			*h = (FT_HANDLE)(intptr_t)(i + 1);
			st = FT_OK;
			break;
		}
	pthread_mutex_unlock(&mu);
	return st;
}

FT_STATUS FT_SetBitMode(FT_HANDLE h, unsigned char mask, unsigned char mode) {
	pthread_mutex_lock(&mu);
	int i = board(h);
	if (i >= 0) { b[i].mask = mask; b[i].mode = mode; }
	pthread_mutex_unlock(&mu);
	return i < 0 ? FT_INVALID_HANDLE : FT_OK;
}

FT_STATUS FT_Write(FT_HANDLE h, void *buf, DWORD len, DWORD *written) {
	FT_STATUS st = FT_OK;
	pthread_mutex_lock(&mu);
	load();
	int i = board(h);
	*written = 0;
	if (i < 0) st = FT_INVALID_HANDLE;
	else if (!b[i].present) st = FT_IO_ERROR;
	else {
		*written = len;
		if ((b[i].mode == 1 || b[i].mode == 4) && len > 0) {	/* asynchronous / synchronous bit-bang */
			for (DWORD k = 0; k < len; k++)
				b[i].pins = (b[i].pins & ~b[i].mask) | (((unsigned char *)buf)[k] & b[i].mask);
			char path[512];
			const char *dir = getenv("FTD2XX_STATE_DIR");
			snprintf(path, sizeof path, "%s/%s.pins", dir ? dir : "/tmp", b[i].serial);
			FILE *f = fopen(path, "w");
			if (f) { fprintf(f, "0x%02X\n", b[i].pins); fclose(f); }
			printf("FTDI %s pins=0x%02X\n", b[i].serial, b[i].pins);
			fflush(stdout);
		}
	}
	pthread_mutex_unlock(&mu);
	return st;
}

FT_STATUS FT_Close(FT_HANDLE h) {
	pthread_mutex_lock(&mu);
	int i = board(h);
	if (i >= 0) b[i].open = 0;
	pthread_mutex_unlock(&mu);
	return i < 0 ? FT_INVALID_HANDLE : FT_OK;
}

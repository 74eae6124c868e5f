Mod 4 data file

/*
 * loadStrings overwrites the inherited static text fields of Texts in a single pass, one plain
 * assignment each, with no branching. The only value it reads is AutoPlayManager.siteUrl, so
 * calling it again reassigns the same text and creates fresh array objects. Labels meant for
 * narrow tabs or buttons are stored either with embedded \n breaks or as arrays of short parts.
 * Screens such as ItemSelectWindow read these fields directly.
 */
package unnamed;

/**
 * Fills the inherited Texts text fields with Indonesian strings. A field read before
 * loadStrings runs holds whatever Texts itself gives it.
 */
public final class StringLoader extends Texts{

	/**
	 * Each assignment replaces the field's reference. A string or array fetched from a field
	 * before a later call therefore keeps the earlier object and does not follow the new one.
	 */
	public static void loadStrings() {
		learnSkillHint = "Pergi ke Whis (Beerus Planet) untuk mempelajari keterampilan";
		maxProficiencyHint = "Saat mencapai kemahiran maksimum, pergi ke Whis (Beerus Planet) untuk meningkatkan keterampilan Anda";
		proficiency = "Kecakapan";
		// deleteAccount, download and several later values are left in English; like every other
		// entry, each is an ordinary field that can be changed on its own.
		deleteAccount = "Delete account";
		sellConfirmMessage = "Saat menjual dengan sukses, Anda akan menerima Ruby non Gem. Apakah Anda ingin melanjutkan menyerahkan?";
		collectionBook = "Buku koleksi";
		moneyNotEnough = "Uang tidak";
		confirmSelectItem = "Yakin ingin memilih barang ini ?";
		levelText = "Tingkat";
		shiftTo = "bergeser ke";
		luckyNumberResult = "Hasil angka keberuntungan";
		whoToSelect = "Siapa yang harus dipilih";
		notification = "Pemberitahuan";
		autoRebirth = "Auto terlahir kembali";
		autoFunction = "Auto fungsi";
		fusionForeverWarning = "Apakah kamu yakin fusion selamanya dengan muridmu? Kamu akan kehilangan muridmu dan perlengkapan semua murid, dan semua power muridmu kan ditambahkan ke potensial anda";
		fusionForever = "Fusion selama-lamanya";
		// The trailing space belongs to the value, so text appended straight after it stays
		// separated by one space.
		fusionDance = "Fusion dance ";
		enterFullInfo = "Masukkan informasi lengkap";
		continueLabel = "Terus";
		goHome = "Pulang";
		status = "Status";
		attack = "Serang";
		protect = "Lindungi";
		follow = "Ikut";
		disciple = "Murid";
		errorConnect = "Koneksi gagal, harap coba kembali";
		graphicsLow = "Grafik rendah";
		graphicsHigh = "Grafik tinggi";
		download = "Download";
		deleteDataWarning = "Kamu harus manghapus data ketika data game error. Setelah selesai manghapus, kamu harus download data lagi untuk bermain.";
		cancelLabel = "Batal";
		downloadDataToPlay = "Harap download data untuk main";
		abracadabra = "Abracadabra...";
		congratsMyDear = "Selamat sayangku";
		goodLuckNextTime = "Semoga beruntung lain kali sayangku";
		futureOneGem = "Apakah kamu ingin ke masa depan dengan 1 gem?";
		speedUp = "Naikkan kecepatan";
		// analogA, analogB and analogC are three separate fields given the same text; changing one
		// leaves the other two as they are.
		analogA = "Analog";
		analogB = "Analog";
		analogC = "Analog";
		passwordSupply = "Persediaan Sandi";
		enterSecurityPassword = "Masukkan password keamanan";
		securityPasswordRule = "Password keamanan harus berupa 6 angka";
		enterPhoneOrEmail = "Harap masukkan nomor HP atau email, kemudian masukkan password untuk membuat account baru";
		loseAccountWarning = "Kamu akan kehilangan account kamu selamanya jika kamu berganti ke account yang lain. Apakah kamu setuju?";
		registerToProtect = "Daftar untuk melindungi account";
		dragonBallRecharge = "Kamu harus menyelesaikan misi mencari Dragon Ball bintang 6 untuk recharge";
		forumAndBuyGems = "Forum and Beli lebih gems";
		buyMoreGems = "Beli lebih gems";
		noItemToBuy = "Tidak ada item untuk dibeli";
		pressUpForMore = "Tekan atas untuk mendapatkan lebih banyak";
		pressDownForMore = "Tekan bawah untuk mendapatkan lebih banyak";
		page = "Halaman";
		toTop = "Ke atas";
		// giveWithGoldLine and giveWithGemLine put a \n between words, while giveWithGem and
		// giveWithGoldLabel hold similar text on a single line. Each pair differs only in line
		// layout.
		giveWithGoldLine = "Serahkan dengan\ngold";
		giveWithGem = "Beri dengan gem";
		giveWithGoldLabel = "Beri dengan gold";
		giveWithGemLine = "Serahkan dengan\ngem";
		cancelGive = "Batal\nmenyerahkan";
		takeMoney = "Ambil\nuang";
		sold = "Terjual";
		selling = "Menjual";
		give = "Serahkan";
		voice = "Swara";
		voiceLabel = "Swara";
		noEnemy = "Tidak ada musuh";
		ranking = "Peringkat";
		// activePoint, and achievementPoint further down, begin and end with a space, so plain
		// concatenation can place them between other pieces without adding spacing.
		activePoint = " Active point ";
		registering = "Mendaftar";
		messageSentWait = "Pesan terkirim, harap tunggu konfirmasi";
		messageCannotSend = "Pesan tidak bisa dikirim. Harap periksa account anda dan mulai kembali game-nya";
		userForDisciple = "User untuk\nmurid";
		messageSent = "Pesan terkirim";
		messageNotSent = "Pesan tidak bisa dikirim";
		predictedMessageSent = "Selamat, kamu baru saja berhasil mengirim pesan yang diprediksi.";
		messageSendFailed = "Pengiriman pesan gagal.";
		passwordSixChars = "Password harus sepanjang 6 karakter (huruf)";
		numberPasswordOnly = "Masukkan nomor untuk password pribadi saja";
		chooseAccount = "Pilih akun";
		emailOrPhoneMissing = "Email atau nomor HP tidak dimasukkan";
		passwordMissing = "Password tidak dimasukkan";
		accountNameTooShort = "Nama account harus lebih panjang dari 5 karakter";
		// The sample phone and email formats are only part of the displayed text; nothing here
		// checks any input against them.
		phoneInvalid = "Nomor HP tidak berlaku. Harap masukkan dengan format berikut: 0912345678 atau 84918765432";
		emailInvalid = "Email tidak berlaku. Harap masukkan seperti format berikut: yournamehere@yahoo.com atau yournamehere@gmail.com";
		registerNewAccount = "Daftarkan account\nbaru\n";
		chooseServer = "Pilih\nserver";
		forgotPass = "Lupa pass\n";
		password = "Password";
		String[] registerHint = new String[]{"Tidak memiliki account? Harap","memilih menu daftar"} ;
		message = "Pesan";
		// Tab labels are arrays of parts, such as {"Inven-", "tory"}. A label that fits in one
		// part pads the second slot with an empty string.
		messageTab = new String[] {"Pesan", ""};
		noMessage = "Tidak ada pesan";
		cancelProtection = "Apakah kamu ingin membatalkan fungsi perlindungan account";
		recoverAccountInfo = "Harap periksa informasi account dengan baik untuk me-recover account. Jika lupa password\n";
		phoneNumber = "Nomor HP";
		email = "Email";
		accShort = "Acc";
		pwdShort = "Pwd";
		// The site address is joined in when loadStrings runs, so a later change to
		// AutoPlayManager.siteUrl only shows after another call. By Java string concatenation
		// rules, a null siteUrl would be joined as the text null.
		recoverPasswordSite = "Untuk me-recover password harap kunjungi website " + AutoPlayManager.siteUrl;
		dragonBall = "Dragon Ball";
		character = "Karakter";
		account = "Account";
		accountServer = "Server account";
		characterNameMissing = "Nama karakter tidak dimasukkan";
		characterNameTooShort = "Nama karakter terlalu pendek";
		// The 15-letter limit exists only in this message; no length check happens here.
		characterNameTooLong = "Nama karakter tidak bisa lebih dari 15 huruf";
		characterName = "Nama karakter";
		login = "Masuk";
		loginAlt = "Masuk";
		register = "Daftar";
		revenge = "Balas dendam";
		pleaseWait = "Harap tunggu";
		connecting = "Menyambung";
		downloading = "Downloading ";
		errorRetry = "Error! Harap ulang kembali game.";
		error = "Error!";
		changeZone = "Ubah zona";
		chooseZone = "Pilih zona";
		websiteForum = "Website\nforum";
		server = "Server";
		String[] tabNames = new String[] {"Inventory", "Kriya", "Potential","Info", "Perlengkapan"};
		// Three slots, with index 0 empty and the two labels at indexes 1 and 2.
		planetHairLabels = new String[] {"", "Planit:", "Rambut:"};
		// Three entries, indexes 0 to 2, in the order given.
		races = new String[] {"Earth", "Namekian", "Saiyan"};
		// Ten menu entries in fixed order, indexes 0 to 9; moving one shifts the index of every
		// entry after it.
		targetMenuTexts = new String[] {"Tantangan", "Praktek", "PK", "Tambah teman", "Undang clan", 
				"Recover","Informasi" ,"Chat pribadi", "Undang ke clan", "Blok undangan ke clan"};
		// mainMenuTabsWithClan inserts the Clan tab at index 3, which moves the Function tab from
		// index 3 to 4. An index valid in one array can therefore name a different tab in the
		// other.
		mainMenuTabs =new String[][]{ {"Quest", ""}, {"Inven-","tory"}, {"Skill", ""}, {"Func-", "tion"}};
		mainMenuTabsWithClan = new String[][]{ {"Quest", ""}, {"Inven-","tory"}, {"Skill", ""}, {"Clan",""}, {"Func-", "tion"}};
		discipleMenuTabs = new String[][]{ {"Dis-", "ciple"}, {"Status", ""}, {"Inven-","tory"}};
		// Equals the first two entries of discipleMenuTabs, without the inventory tab.
		discipleMenuTabsShort = new String[][]{ {"Dis-", "ciple"}, {"Status", ""}};
		// Both arrays have ten slots, the first five filled and the last five empty. Slot i in one
		// pairs with slot i in the other: index 0 shows Q in the top set and 7 in the bottom set.
		skillKeyLabelsTop = new String[] {"Tambah\nQ", "Tambah\nW", "Tambah\nE", "Tambah\nR", "Tambah\nT", "", "", "", "", ""};
		skillKeyLabelsBottom = new String[] {"Tambah\n7", "Tambah\n8", "Tambah\n9", "Tambah\n1", "Tambah\n3", "", "", "", "", ""};
		skillNoPoints = "Teknik seranganmu tidak menambah point";
		senzuEmpty = "Senzu Bean habis. Datang kembali untuk mengambil lagi";
		alreadyInArea = "Kamu sudah di daerah ini";
		// Five fragments, indexes 0 to 4; entries 3 and 4 together make up one two-part message.
		questFindMessage = new String[] {"Fenemukan", "di", "untuk menerima quest.", "Kamu telah menyelesaikan semua quest di versi ini",
		"harap menunggu versi yang akan datang."};
		// Four labels; only the last one carries a line break.
		deathLabels = new String[] {"Darah habis", "Tunggu", "Kembali ke rumah", "Revive sekarang\n(1 gem)"};
		String[] mapTabNames = new String[] {"Peta", "Penca\n-rian", "Clan"};
		// Seventeen entries, indexes 0 to 16, kept in the order given; some are short fragments,
		// such as the one at index 6.
		tips = new String[] {"Minta dari teman clanmu", "Semua skill bisa dipelajari dengan gratis di Kame-Sennin", 
				"Jika kamu mempunya potential points yang cukup", 
				"Kamu tidak bisa terbang atau menggunakan skill jika KI habis",
				"Serang monster dengan teman clan akan mendapatkan potential points lebih daripada latihan sendiri", 
				"Berlatih bersama teman di zona yang tepat akan memberi potential points lebih daripada menyerang monster", "Saat diupgrade", 
				"Senzu bean akan mengisi lebih banyak HP dan KI", "Log in setiap hari untuk mendapatkan Gem gratis",
				"Paha ayam akan mengisi HP dan KI sebanyak 100%. Tomat mengisi 100% KI. Wortel mengisi 100% HP.",
				"Pohon Senzu Bean akan berbuah secara berkala", "meskipun kamu offline", "Jika kamu tidak log in dalam 3 hari", 
				"powermu akan menurun karena kemalasanmu", "Kekuatanmu akan berkurang saat menyerang monster", 
				"tapi akan bertambah jika kamu berhenti", "Kehabisan Gem? Cari NPC Bora"};
		classJoinHint = "Setelah bergabung di kelas, kamu akan menerima quest dari Kepala Sekolah";
		serialNumber = "Nomor seri";
		cardCode = "Kode kartu";
		payVendors = "Pay Vina, Mobi, Viettel, VTC";
		payCard = "Kartu bayar";
		enterSerialNumber = "Harap masukkan nomor seri";
		enterCardCode = "Harap masukkan kode kartu";
		bil = "bil";
		mil = "mil";
		menu = "Menu";
		// ItemSelectWindow reads select and closeLabel once, when its constructor builds its
		// buttons. So a window built before this method runs gets the earlier values for those
		// labels.
		closeLabel = "Tutup";
		clear = "Clear";
		next = "Lanjut";
		use = "Pakai";
		yes = "Ya";
		no = "Tidak";
		exit = "Keluar";
		chat = "Chat";
		okLabel = "OK";
		remember = "Ingat";
		accept = "Terima";
		cancelShort = "Batal";
		select = "Pilih";
		enter = "Enter";
		newCharacter = "Karakter baru";
		back = "Kembali";
		// ItemSelectWindow appends gold or gem after a price on every render, giving text such as
		// 500 gold.
		gold = "gold";
		gem = "gem";
		ruby = "ruby";
		pkPointIs = "PK Point kamu adalah";
		attacksYou = "menyerangmu";
		notEnoughKi = "Tidak cukup KI";
		youReceived = "Kamu menerima";
		youLearned = "Kamu telah mempelajari";
		friend = "Teman";
		enemy = "Musuh";
		noFriend = "Tidak ada teman";
		worldChat = "World chat";
		changeFlag = "Ganti bendera";
		options = "Pilihan";
		raiseResolution = "Naikkan resolusi (device kuat)";
		lowerResolution = "Turunkan resolusi (device lemah)";
		serverNews = "Kabar Server";
		specialAura = "Aura khusus";
		powerAura = "Aura daya";
		smallScreen = "Layar kecil";
		largeScreen = "Layar besar";
		chest = "Peti";
		// These tab arrays follow the same two-part pattern as messageTab.
		chestTab = new String[] {"Peti", ""};
		inventoryTab = new String[] {"Inven-", "taris"};
		useTab = new String[] {"mengga-", "bungkan"};
		mapTab = new String[] {"Peta", ""};
		giveTab = new String[] {"membe-", "rikan"};
		receiveTab = new String[] {"mene-", "rima"};
		zoneTab = new String[] {"Zona", ""};
		zone = "Zona";
		map = "Peta";
		receiveItem = "Terima item";
		receive = "Terima";
		receiveAll = "Terima semua";
		goToFlashingPoint = "Pergi ke titik berkedip di peta untuk pencarian";
		earthOnly = "Hanya untuk Bumi\n";
		namekOnly = "Hanya untuk Namekian\n";
		saiyanOnly = "Hanya untuk Saiyan\n";
		powerNeeded = "Power dibutuhkan";
		yourPower = "Power kamu";
		used = "Dipakai";
		place = "tempat";
		upgrade = "Upgrade";
		upgrading = "Sedang mengupgrade";
		addShortcut = "Tambahkan\nShort cut";
		inPlace ="di\ntempat";
		moveToChest = "Pindahkan ke peti";
		moveToChestAlt = "Pindahkan ke peti";
		promptPrefix = "Chat";
		missed = "Meleset";
		donate = "Sumbang";
		acceptLabel = "Terima";
		doubleTap = "Tekan dua kali";
		canHarvest = "Bisa memanen";
		pressYToAccept = "Tekan Y untuk terima (";
		pressHashToAccept = "Tekan # untuk terima (";
		restartGame = "Harap ulangi game";
		online = "Online";
		offline = "Offline";
		befriend = "Berteman";
		chatWithPlayer = "Chat dengan pemain";
		chatWith = "Chat dengan";
		capsuleDonate ="Capsule Donate";
		personalCapsule = "Personal Capsule";
		clanCapsule = "Clan's Capsule";
		giveBean = "Berikan bean";
		receiveBean = "Terima bean";
		requestBean = "Minta bean";
		time = "waktu";
		accepted = "Diterima";
		power = "Power";
		joinDate = "Tanggal bergabung";
		joinDateAlt = "Tanggal bergabung";
		clanLeader = "Pemimpin Clan";
		clanViceLeader = "Wakil pemimpin clan";
		powerPoints = "Power points";
		member = "Anggota";
		memberTab = new String[] {"Anggota", ""};
		clanChatTab = new String[] {"Chat", "clan"};
		leaveTab = new String[] {"Menin-", "ggalkan"};
		createTab = new String[] {"Memb-", "uat"};
		promoteTab = new String[] {"Mene-", "mukan"};
		// sloganTab and iconTab hold a single part, unlike the two-part tab arrays around them, so
		// reading index 1 of either throws ArrayIndexOutOfBoundsException.
		sloganTab = new String[] {"Slogan"};
		iconTab = new String[] {"Icon"};
		beanRequestTab = new String[] {"Permintaan", "kacang"};
		levelLabel = "Level";
		clanBirthday = "Ulang tahun clan";
		clanRegister = "Daftar clan";
		notInClan = "Tidak bergabung dengan clan";
		// Five lines of hint text, indexes 0 to 4.
		clanEmptyHint = new String[]{"Kamulah satu-satunya", 
				"anggota klan ini", "Seseorang bisa meminta untuk bergabung", "Kamu bisa memilih pemain lain", 
				"untuk mengundang mereka ke clan"};
		enterClanName = "Masukkan nama clan";
		// This inherited static label is a different field from ItemSelectWindow.clanName, which
		// is an instance field sent with the icon request.
		clanName = "Nama clan";
		clanChat = "Chat clan";
		enterClanNameToCreate ="Masukkan nama clan yang ingin kamu buat";
		enterSlogan = "Masukkan slogan clan";
		wantJoinClan = "Apakah kamu ingin bergabung dengan clan?";
		// Title drawn above the ItemSelectWindow panel on every render.
		chooseClanIcon = "Pilih icon clan";
		requestToJoinClan = "Permintaan bergabung ke clan";
		viewClanMembers = "Lihat anggota clan";
		commandViceLeader ="Memerintah wakil pemimpin\n";
		commandLeader = "Memerintah pemimpin\n";
		disband = "Bubarkan";
		kickMember = "Keluarkan anggota";
		clanNameRequired ="Harap masukkan nama clan";
		sloganRequired = "Harap masukkan slogan clan";
		clanNotFound = "Tidak bisa menemukan clan";
		then = "lalu";
		searchingClan = "Mencari clan";
		trade = "Bertukar";
		tradeNotLocked = "Tidak mengunci transaksi";
		tradeUnlocked = "Transaksi tidak terkunci";
		tradeLocked = "Transaksi terkunci";
		// tradeLockedAlt differs from tradeLocked by one word, and wrongAmountAlt below repeats
		// wrongAmount exactly; each remains a separate field.
		tradeLockedAlt = "Transaksi dikunci";
		lockTrade = "Kunci transaksi";
		waitingOtherLock = "Menunggu lawan mengunci transaksi";
		pressDone = "Tekan 'Selesai'";
		done = "Selesai";
		opponent = "Lawan";
		you = "Kamu";
		lock = "Kunci";
		tradeAmount = "Jumlah Transaksi";
		exitLabel = "Keluar";
		leave = "Tinggalkan";
		sell = "Jual";
		enterMoneyToTrade = "Masukkan uang untuk bertransaksi";
		enterMoney = "Masukkan uang";
		wrongAmount = "Jumlah salah, harap ulang kembali";
		notEnoughMoney = "Uang tidak cukup, harap ulang kembali";
		enterAmountToExchange = "Masukkan jumlah yang hendak ditukarkan";
		enterAmount = "Masukkan jumlah";
		wrongAmountAlt = "Jumlah salah, harap ulang kembali";
		haveThisItem = "Kamu telah memiliki item ini";
		unlockBeforeExchange = "Harap diunlock sebelum bertukar item ini";
		basic = "Dasar";
		// needLower and need differ only in the case of the first letter, and needCap further down
		// holds the same text as need.
		needLower = "butuh";
		need = "Butuh";
		free = "Bebas";
		chooseItem = "Pilih item";
		random = "Acak";
		hello = "Halo!";
		whatToBuy = "Apa yang ingin kamu beli?";
		whatToLearn = "Apa yang ingin kamu pelajari?";
		sureExchange = "Apakah kamu yakin ingin bertukar dengan item ini?";
		learnWith = "Belajar dengan";
		buyWith = "Beli dengan";
		cantDoWhenDead = "Kamu tidak bisa melakukan ini saat mati";
		useForCombine = "Gunakan untuk kombinasi";
		useForExchange = "Gunakan untuk bertukar";
		notEnoughGemWorldChat = "Tidak cukup gem untuk chat di world channel";
		worldChatCost = "Chat di world channel (5 gem)";
		wantsToExchange = "ingin bertukar dengan kamu, terima?";
		justUpgraded = "Kamu baru saja mengupgrade";
		toWord = "ke";
		potentialForWhis = "potential untuk Whis untuk belajar";
		potentialPoints = "Potential points";
		achievementPoint = " Achievement point ";
		increased = "bertambah";
		increasedCap = "Bertambah";
		onlyHave = "Kamu hanya memiliki";
		trainForPotential = "potential points. Mari latihan lagi untuk mendapatkannya.";
		useQuestion = "Apakah kamu ingin menggunakan";
		potentialToAdd = "potential pts untuk ditambahkan";
		forHp = "untuk HP?";
		forKi = "untuk KI?";
		forAttack = "untuk serangan?";
		forCritical = "untuk critical?";
		whenYouHave = "Saat kamu punya";
		upgradeFree = "potential points, kamu bisa meng-upgrade dengan gratis";
		buyRecipeUron = "Disamping itu kamu bisa membeli resep di Uron untuk belajar dengan cepat";
		hp = "HP";
		ki = "KI";
		attackLabel = "Serang";
		armor = "Armor";
		vitality = "Vitality";
		critical = "Critical";
		levelWord = "Level";
		kiUsage = "Pemakaian KI:";
		calm = "Tenang";
		maxLevelReached = "Level maksimum tercapai";
		nextLevelNeeded = "Level berikut dibutuhkan";
		potential = "potential";
		notLearned = "Belum dipelajari";
		needCap = "Butuh";
		learn = "Belajar";
		get20Hp = "untuk mendapatkan 20 HP";
		get20Mp = "untuk mendapatkan 20 MP";
		get1PowerPoint = "untuk mendapatkan 1 power point";
		// Three rows of three names, indexed as [row][column].
		discipleNames = new String[][] {{"Gohan", "Krillin", "Yamcha"}, {"Dende", "Piccolo", "Kami"}, 
				{"Vegeta", "Raditz", "Kakarot"}};
		questPlace = "Tempat quest";
		noQuest = "Kamu tidak memiliki quest.";
		questReward = "Hadiah karena selesai";
		questAchievement = "Quest achievement";
		equipment = "Perlengkapan";
		whatToDo = "Apa yang ingin kamu lakukan";
		chooseLabel = "Pilih";
		chooseAlt = "Pilih";
		chooseDestination = "Pilih tujuanmu";
		disableWorldChannelOk = "OK untuk menonaktifkan Dunia Saluran";
		// The enable and disable messages are separate fields worded differently, so editing one
		// leaves the other unchanged.
		enableWorldChannelOk = "OK untuk menyalakan world channel";
		newGame = "Game baru";
		playAccount = "Account bermain";
		notRegisteredYet = "Tidak mendaftar belum";

	}
}
